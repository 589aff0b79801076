package nortania;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
	Combines progress displays.
*/
public final class ProgressTargets
{
	// Constructor -----------------------------------------------------------------------------------------------------
	private ProgressTargets()
	{
	}

	// Behaviour -------------------------------------------------------------------------------------------------------
	/**	A progress sink that reports to the panel and, if given, to the taskbar entry too.	*/
	public static @NotNull ProgressMonitor2 combine(@NotNull ProgressMonitor2 panel, @Nullable ShellHelper taskbar)
	{
		if (taskbar==null)
			return panel;
		return new ProgressMonitor2()
		{
			@Override
			public void setText(@Nullable String text)
			{
				panel.setText(text);
			}

			@Override
			public void setProgress(long done, long total)
			{
				panel.setProgress(done, total);
				if (total>0)
					taskbar.setProgress(done, total);
				else
					taskbar.clearProgress();
			}
		};
	}
}
