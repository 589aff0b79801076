package nortania;

/**	A thread checker that checks nothing: the preview's model is used from the UI and from worker threads.	*/
public final class SilentContentSource implements ThreadChecker
{
	public static final SilentContentSource INSTANCE = new SilentContentSource();

	@Override
	public void checkUiThread()
	{
	}

	@Override
	public void checkWorkerThread()
	{
	}
}
