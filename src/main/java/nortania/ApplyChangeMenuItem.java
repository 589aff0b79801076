/*
 * Menu action that runs a stored text change when executed, and does nothing when no change was
 * given.
 */
package nortania;

class ApplyChangeMenuItem extends AbstractAction
{
	final TextChangeRunnable change;

	ApplyChangeMenuItem( DiffActionMenuItems owner, String actionLabel, TextChangeRunnable runnable )
	{
		super( actionLabel );
		change = runnable;
	}

	@Override
	protected void execute()
	{
		if( change == null )
		{
			return;
		}

		change.run();
	}
}
