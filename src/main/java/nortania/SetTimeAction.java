/*
 * Sets the modified time of the selected local entries. Their paths are resolved and collected,
 * then a background task is started with them through the host. scheduleSetTime opens the date
 * dialog with an ApplyTimeTask. applyTimes writes one time to every path, then queues a listener
 * reset and a reload on the UI thread.
 */
package nortania;

import java.io.IOException;
import java.nio.file.Path;
import java.nio.file.attribute.FileTime;
import java.util.Date;
import java.util.HashSet;
import java.util.Set;
import java.util.function.Function;

import org.jetbrains.annotations.NotNull;

public final class SetTimeAction extends SelectionAction {
    final ActionHost context;
    private final FileOperations fileOps;

    public SetTimeAction(SyncItem values, ActionHost actionscacheportion, FileOperations fileoperations) {
        super(values);
        context = actionscacheportion;
        fileOps = fileoperations;
        register();
    }

    @Override
    protected boolean isEligible(@NotNull SyncItem values) {
        return super.isEligible(values) && values.getCount() > 0;
    }

    @Override
    protected void performOn(@NotNull SyncItem values, @NotNull LocalFile localFile) {
        final OperationContext operation = values.getOperation();
        final Set<ArchiveEntry2> selected = values.getSelection();
        if (selected.isEmpty()) {
            return;
        }
        // The HashSet drops entries that resolve to the same path, and the selection order is not
        // kept.
        final Set<Path> inputs = (Set<Path>) ListUtils
                .map(selected, (Function<ArchiveEntry2, Path>) entry -> localFile.resolvePath(entry), new HashSet());
        context.runAsync(new ScheduleSetTimeTask(this, inputs, operation));
    }

    final void scheduleSetTime(final Set<Path> inputs, final Date date, final OperationContext operation) {
        SetTimeDialog dialog = new SetTimeDialog(date, context.getOwner());
        dialog.addListener(operation.getListener());
        dialog.execute(new ApplyTimeTask(this, dialog, inputs));
    }

    void applyTimes(Set<Path> inputs, FileTime fileTime) {
        // Each path is tried on its own: a failure shows a message, and the remaining paths are
        // still set.
        for (Path path : inputs) {
            try {
                fileOps.setModifiedTime(path, fileTime);
            } catch (IOException ex) {
                showError(ex, "Failed to set time for '" + path.getFileName() + "'.");
            }
        }
        // Both follow-ups are queued only after every write has been attempted, failed writes
        // included.
        UiThread.runLater(fileOps::clearListeners, context);
        UiThread.runLater(((SyncItem) getContext()).getOperation()::run, context); // lists the new times: the reload at the dialog's OK may read them before they are set
    }

    private void showError(Exception exception, String message) {
        Dialogs2.showMessage(null, "Set Time", message, FileErrorDialogs.errorDetails(exception), false, context.getOwner());
    }

}
