/*
 * Menu action that runs the runnable it was built with, and does nothing when that runnable is
 * null.
 */
package nortania;

class ApplyRunnableMenuItem extends AbstractAction
{
	final Runnable runnable;

	ApplyRunnableMenuItem( MappedActionMenuItems owner, String actionLabel, Runnable runnable )
	{
		super( actionLabel );
		this.runnable = runnable;
	}

	@Override
	protected void execute()
	{
		if( runnable == null )
		{
			return;
		}

		runnable.run();
	}
}
