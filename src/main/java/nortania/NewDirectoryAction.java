package nortania;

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
		final NewCompareDialog dialog = new NewCompareDialog(true, app.getServices().getHistory(), owner);
		dialog.open(option -> {
			if (option == MergeDialogBase.OK)
				DirectoryCompareWindow.open(app, dialog.getLeftPath(), dialog.getRightPath());
		});
	}
}
