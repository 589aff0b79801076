/*
 * Action that creates a new TaskRunner for the context and runs it.
 */
package nortania;

public class RunTaskAction extends AbstractAction
{
	private final AppContext context;

	public RunTaskAction(AppContext ctx)
	{
		this.context = ctx;
	}

	@Override
	protected void perform()
	{
		new TaskRunner(context).run();
	}
}
