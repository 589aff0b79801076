package nortania;

import java.io.IOException;
import java.util.List;
import java.util.Map;

import org.eclipse.swt.widgets.Display;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import com.miratra.nortania.NortaNiaApp;

/**
	Opens two files in the external compare tool: the command of the Comparison preferences page, its words (double
	quotes group, as in the tools' parameters) with {@code ${left}} and {@code ${right}} replaced by the paths; without
	one the system property {@code nortania.diffTool} (default {@code meld}).
*/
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
			final String command = NortaNiaApp.getInstance().getComparisonSettings().getToolOptions().getString("command", "").trim();
			final List<String> words = command.isEmpty() ? List.of(System.getProperty("nortania.diffTool", "meld"), left, right)
				: List.of(new OpenerEntry(null, command).expand(Map.of("left", left, "right", right)::get));
			final Process process = new ProcessBuilder(words).inheritIO().start();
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
