package nortania;

import java.io.IOException;

import org.jetbrains.annotations.NotNull;

/**	Applies the permissions of a confirmed {@link PermissionsDialog} in the background.	*/
final class PermissionsListener implements OptionHandler
{
	@NotNull
	private final PropertiesAction action;
	@NotNull
	private final PermissionsDialog dialog;
	@NotNull
	private final ArchiveEntry2 file;

	PermissionsListener(@NotNull PropertiesAction action, @NotNull PermissionsDialog dialog, @NotNull ArchiveEntry2 file)
	{
		this.action = action;
		this.dialog = dialog;
		this.file = file;
	}

	@Override
	public void handleOption(int option)
	{
		if (option != MergeDialogBase.OK)
			return;
		IoRunnable applier = dialog.getApplier();
		action.context3.runAsync(() ->
		{
			try
			{
				applier.run();
			}
			catch (IOException ex)
			{
				String name = ex instanceof java.nio.file.FileSystemException failed && failed.getFile() != null	// another of the selected entries, the first one set: it named the first
					? java.nio.file.Path.of(failed.getFile()).getFileName().toString() : file.getName();
				Dialogs2.showError(null, "Properties", "Failed to set the permissions of '" + name + "'.",
					FileErrorDialogs.errorDetails(ex), false, action.context3.getOwner());
			}
		});
	}
}
