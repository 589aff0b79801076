/*
 * A radio action whose selection is fixed at construction; running it calls the runnable whatever
 * the current selection.
 */
package nortania;

class RunnableAction2 extends AbstractAction
	{
	final boolean selected;
	final Runnable runnable;

	RunnableAction2(final String name, final boolean selected, final Runnable runnable)
		{
		super(name);

		this.selected = selected;
		this.runnable = runnable;

		setSelectable(true);
		setRadio(true);
		setSelected(this.selected);
		}

	@Override
	protected void perform()
		{
		runnable.run();
		}
	}
