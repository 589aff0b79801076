/*
 * Menu action that opens a NewCompareDialog in file mode over the application's compare history.
 * Only when that dialog closes with OK does it open a file compare window for the two chosen
 * files.
 */
package nortania;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import com.miratra.nortania.NortaNiaApp;

/**
	Asks for the two files of a compare and opens the file compare window for them.
*/
final class NewFileCompareAction extends AbstractAction
{
	private final NortaNiaApp app;
	private final DialogOwner owner;

	NewFileCompareAction(@Nullable ItemSource2 source, @NotNull NortaNiaApp app, @NotNull DialogOwner owner)
	{
		super("New File Compare...");
		this.app = app;
		this.owner = owner;
	}

	@Override
	protected void execute()
	{
		final NewCompareDialog dialog = new NewCompareDialog(false, app.getServices().getHistory(), owner);
		dialog.open(option -> {
			// Both files open with the default encoding, and the completion callback does nothing.
			if (option == MergeDialogBase.OK)
				FileCompareWindow.open(app, dialog.getLeftPath(), FileEncoding.defaultEncoding(), dialog.getRightPath(), FileEncoding.defaultEncoding(), null, () -> {});
		});
	}
}
