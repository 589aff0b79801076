package nortania;

import org.eclipse.swt.widgets.Display;

/**	Checks that model methods run on the thread they are meant for.	*/
public interface ThreadChecker
{
	/**	Checks on SWT: UI methods on a display thread, worker methods off it.	*/
	ThreadChecker SWT = new ThreadChecker()
	{
		@Override
		public void checkUiThread()
		{
			Check.isTrue(Display.getCurrent() != null, "not on the UI thread");
		}

		@Override
		public void checkWorkerThread()
		{
			Check.isTrue(Display.getCurrent() == null, "on the UI thread");
		}
	};

	void checkUiThread();

	void checkWorkerThread();
}
