/*
 * Applies the renames from a confirmed MultiRenameDialog one after another inside a task run
 * through the owning action's context, with progress and a stop check. The dialog's pair is stored
 * on the owning action first. The ordered map of old to new paths is then walked, and a failed
 * rename or a repeated target ends the loop.
 */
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
		// The map puts each rename that frees a name ahead of the rename that takes that name, so
		// going through it in order does not clash.
		Map<Path, Path> renames = dialog.getRenames();
		ErrorHandler handler = owner.context4.createErrorHandler("Rename", operation);
		owner.context4.runTask("Rename", operation, (progress, cancel) ->
		{
			java.util.Set<Path> given = new java.util.HashSet<>();
			for (Map.Entry<Path, Path> rename : new ProgressIterable<>(renames.entrySet(), progress))
			{
				// Stopping leaves the renames already done in place; the rest are not tried.
				if (cancel.isCancelled())
					break;
				if (!given.add(rename.getValue()))	// the name another of the files was just given: it asked to overwrite that file
				{
					handler.renameFailed(rename.getKey(), rename.getValue(), new java.nio.file.FileAlreadyExistsException(rename.getValue().toString()));
					break;
				}
				if (!owner.renamePath(rename.getKey(), rename.getValue(), handler, true))
					break;
			}
			// However the loop ended, the task's result callback runs the operation.
			return result -> operation.run();
		});
	}
}
