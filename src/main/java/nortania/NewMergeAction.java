/*
 * Menu action that shows a NewFileMergeDialog over the application's history. When it closes with
 * OK, a merge window opens on the left, right and base paths that dialog returned.
 */
package nortania;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import com.miratra.nortania.NortaNiaApp;

/**
	Asks for the files of a three-way merge and opens the merge window for them.
*/
final class NewMergeAction extends AbstractAction
{
	private final NortaNiaApp app;
	private final DialogOwner owner;

	NewMergeAction(@Nullable ItemSource2 source, @NotNull NortaNiaApp app, @NotNull DialogOwner owner)
	{
		super("New 3-Way Merge...");
		this.app = app;
		this.owner = owner;
	}

	@Override
	protected void execute()
	{
		final NewFileMergeDialog dialog = new NewFileMergeDialog(app.getServices().getHistory(), owner);
		dialog.open(option -> {
			// Each file keeps the encoding state chosen for it in the dialog, in the same left,
			// right, base order as the paths.
			if (option == MergeDialogBase.OK)
				MergeWindow.open(app, dialog.getLeftPath(), dialog.getRightPath(), dialog.getBasePath(), dialog.getLeftEncodingState(), dialog.getRightEncodingState(), dialog.getBaseEncodingState());
		});
	}
}
