package nortania;

public class RunTaskAction extends ContextAction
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
