/*
 * A selectable action fixed to one selection value at construction; running it passes that stored
 * value, not the current selection, to the callback.
 */
package nortania;

class ConsumerAction extends AbstractAction
	{
	final boolean selected;
	final BooleanConsumer callback;

	ConsumerAction(final String name, final boolean selected, final BooleanConsumer callback)
		{
		super(name);

		this.selected = selected;
		this.callback = callback;

		setSelectable(true);
		setSelected(this.selected);
		}

	@Override
	protected void perform()
		{
		callback.accept(selected);
		}
	}
