package nortania;

/**
	A job that runs on the UI thread: {@link #run()} may be posted from any thread and calls {@link #execute()} there.
*/
public abstract class UiJob implements Runnable
{
	protected UiJob()
	{
	}

	/**	The work, on the UI thread.	*/
	protected abstract void execute();

	@Override
	public final void run()
	{
		if (UiThread.isUiThread())
			execute();
		else
			UiThread.execute(this::execute);
	}
}
