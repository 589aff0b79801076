package nortania;

import org.jetbrains.annotations.NotNull;

/**	Progress helpers.	*/
public final class ProgressUtil
{
	private ProgressUtil()
	{
	}

	/**	A monitor for one step (from..to of total) of the parent: its 0..100 % map into that range.	*/
	@NotNull
	public static ProgressMonitor2 createSubMonitor(@NotNull ProgressMonitor2 parent, int from, int to, int total)
	{
		return new ProgressMonitor2()
		{
			@Override
			public void setText(String text)
			{
				parent.setText(text);
			}

			@Override
			public void setProgress(long done, long all)
			{
				double part = all > 0 ? (double)done/all : 0;
				parent.setProgress(Math.round((from + part*(to - from))*1000), total*1000L);
			}
		};
	}
}
