package nortania;

import java.nio.file.Path;
import java.util.Map;

import org.jetbrains.annotations.NotNull;

/**	Renames the files as the confirmed {@link MultiRenameDialog} says, in the background.	*/
final class MultiRenameTask extends CompletionTask2
{
	@NotNull
	private final RenameAction owner;
	@NotNull
	private final MultiRenameDialog dialog;
	@NotNull
	private final OperationContext operation;

	MultiRenameTask(@NotNull RenameAction owner, @NotNull MultiRenameDialog dialog, @NotNull OperationContext operation,
		@NotNull LocalFile localFile)
	{
		this.owner = owner;
		this.dialog = dialog;
		this.operation = operation;
	}

	@Override
	protected void perform()
	{
		owner.renameState = dialog.getPair();
		Map<Path, Path> renames = dialog.getRenames();
		ErrorHandler handler = owner.context4.createErrorHandler("Rename", operation);
		owner.context4.runTask("Rename", operation, (progress, cancel) ->
		{
			for (Map.Entry<Path, Path> rename : new ProgressIterable<>(renames.entrySet(), progress))
				if (cancel.isCancelled() || !owner.renamePath(rename.getKey(), rename.getValue(), handler, true))
					break;
			return result -> operation.run();
		});
	}
}
