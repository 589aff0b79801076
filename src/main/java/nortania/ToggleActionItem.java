/*
 * Checkable action that mirrors a boolean model: every model change refreshes the check state, and
 * executing it flips the model value before running the extra action.
 */
package nortania;

public final class ToggleActionItem extends AbstractAction
{
	private final Model view;
	private final Runnable action;

	public ToggleActionItem( Model view, Runnable action )
	{
		this.action = action;
		this.view = view;
		setCheckable( true );
		updateState();
		view.addListener( ( e ) -> {
			updateState();
		} );
	}

	@Override
	protected void execute()
	{
		view.setValue( !isChecked() );
		action.run();
	}

	private void updateState()
	{
		setChecked( view.getValue() );
	}
}
