package nortania;

import java.io.IOException;

import org.eclipse.swt.widgets.Display;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**	Opens two files in the external compare tool (system property {@code nortania.diffTool}, default {@code meld}).	*/
final class ExternalToolLauncher
{
	private ExternalToolLauncher()
	{
	}

	/**	Starts the tool; when it ends, the comparison is computed again.	*/
	static void launch(@NotNull String left, @NotNull String right, @NotNull MergeTarget target, @Nullable DialogOwner owner)
	{
		final Display display = Display.getCurrent();
		try
		{
			final Process process = new ProcessBuilder(System.getProperty("nortania.diffTool", "meld"), left, right).inheritIO().start();
			process.onExit().thenRun(() ->
			{
				if (display != null && !display.isDisposed())
					display.asyncExec(target::reload);
			});
		}
		catch (IOException e)
		{
			if (owner != null)
				IoErrors.logIoError(e, owner);
		}
	}
}
