package nortania;

import java.nio.file.Path;

import org.eclipse.swt.widgets.DirectoryDialog;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import com.miratra.nortania.NortaNiaApp;

/**
	Asks for a left and a right directory and opens the directory compare window for them.
*/
final class NewDirectoryAction extends AbstractAction
{
	private final NortaNiaApp app;
	private final DialogOwner owner;

	NewDirectoryAction(@Nullable ItemSource2 source, @NotNull NortaNiaApp app, @NotNull DialogOwner owner)
	{
		super("New Directory Compare...");
		this.app = app;
		this.owner = owner;
	}

	@Override
	protected void execute()
	{
		final String left = choose("Select the left directory", null);
		final String right = left != null ? choose("Select the right directory", left) : null;
		if (right != null)
			DirectoryCompareWindow.open(app, Path.of(left), Path.of(right));
	}

	@Nullable
	private String choose(@NotNull String message, @Nullable String start)
	{
		final DirectoryDialog dialog = new DirectoryDialog(owner.getShell());
		dialog.setMessage(message);
		if (start != null)
			dialog.setFilterPath(start);
		return dialog.open();
	}
}
