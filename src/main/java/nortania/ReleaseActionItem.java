/*
 * Action item bound to a model that runs its task each time it is executed.
 */
package nortania;

public final class ReleaseActionItem extends ActionItem2
{
	private final Task task;

	public ReleaseActionItem( Model model, Task releaseAction )
	{
		super( model );
		task = releaseAction;
	}

	@Override
	protected void execute()
	{
		task.run();
	}
}
