package nortania;

import java.nio.file.Path;

import org.jetbrains.annotations.NotNull;

/**	Renames one local file to the name entered in the dialog, then reloads the pane with it selected.	*/
final class RenameFileTask extends CompletionTask2
{
	@NotNull
	private final RenameAction owner;
	@NotNull
	private final PathField dialog;
	@NotNull
	private final Path path;
	@NotNull
	private final OperationContext operation;
	@NotNull
	private final LocalFile localFile;
	@NotNull
	private final Navigator navigator;

	RenameFileTask(@NotNull RenameAction owner, @NotNull PathField dialog, @NotNull Path path,
		@NotNull OperationContext operation, @NotNull ArchiveEntry2 entry, @NotNull LocalFile localFile,
		@NotNull Navigator navigator)
	{
		this.owner = owner;
		this.dialog = dialog;
		this.path = path;
		this.operation = operation;
		this.localFile = localFile;
		this.navigator = navigator;
	}

	@Override
	protected void perform()
	{
		String newName = dialog.getValue();
		Path target = path.resolveSibling(newName);
		ErrorHandler handler = owner.context4.createErrorHandler("Rename", operation);
		owner.context4.runTask("Rename", operation, (progress, cancel) ->
		{
			boolean renamed = owner.renamePath(path, target, handler, false);
			return result ->
			{
				operation.run();	// reloads both panes, keeping the selected (old) name
				if (renamed)
				{
					localFile.setName(newName);
					navigator.navigate(localFile, false);	// lists it again with the renamed entry selected
				}
			};
		});
	}
}
