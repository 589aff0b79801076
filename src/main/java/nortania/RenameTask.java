/*
 * Task given to the item rename dialog. It reads the entered name, then renames the
 * object-location item inside a task that the host runs, with errors going to a handler made for
 * this operation.
 */
package nortania;

class RenameTask extends CompletionTask2 {

    final PathField dialog;
    final OperationContext selection;
    final ObjectLocation item;
    final ArchiveEntry2 entry;
    final RenameAction owner;

    RenameTask(final RenameAction renameaction, PathField pathfield, final OperationContext contextActions1, ObjectLocation issueobject, final ArchiveEntry2 t1) {
        owner = renameaction;
        dialog = pathfield;
        selection = contextActions1;
        item = issueobject;
        entry = t1;
    }

    @Override
    protected void perform() {
        final String newName = dialog.getValue();
        final ErrorHandler handler = owner.context4
                .createErrorHandler("Rename", selection);
        owner.context4.runTask("Rename", selection, (progressmonitor, details) -> {
            item.renameItem(entry, newName, handler);
            // The function handed back from the task ignores its argument and reruns the operation
            // context.
            return v -> selection.run();
        });
    }
}
