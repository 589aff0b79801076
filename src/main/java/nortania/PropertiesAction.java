/*
 * Opens the properties of the focused entry, or of the first selected entry when a link is focused
 * with a selection. On Windows it first tries the native shell dialog. Otherwise attributes are
 * read off the UI thread through runAsync, and a DOS, octal-mode or object-location panel is
 * chosen by platform and location. A PermissionsDialog is then built on the UI thread. A read
 * failure shows a message and opens no dialog.
 */
package nortania;

import com.miratra.q.swt.win.ShellExecute64;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.LinkOption;
import java.nio.file.Path;
import java.nio.file.attribute.DosFileAttributes;

import org.jetbrains.annotations.NotNull;

public final class PropertiesAction extends FilteredJob {

    final ActionHost context3;
    final FileOperations fileOps;

    public PropertiesAction(SyncItem values, ActionHost actionscacheportion, FileOperations fileoperations1) {
        super(values);
        context3 = actionscacheportion;
        fileOps = fileoperations1;
        register();
    }

    @Override
    protected boolean isEligible(@NotNull SyncItem values) {
        // Eligible only with a focused entry and a target that is a local folder or an object
        // location.
        if (super.isEligible(values) && values.getEntry() != null) {
            final Location config = values.getTarget();
            return config instanceof LocalFile || config instanceof ObjectLocation;
        }
        return false;
    }

    @Override
    protected void performAction(@NotNull SyncItem values) {
        OperationContext operationcontext = values.getOperation();
        final java.util.Set<ArchiveEntry2> selection = values.getSelection();
        final ArchiveEntry2 file = values.getEntry() != null && values.getEntry().isLink() && !selection.isEmpty() ? selection.iterator().next() : values.getEntry(); // ".." selected with entries: those, not the folder above
        if (file == null) {
            return;
        }
        final Location config = values.getTarget();
        if (config instanceof LocalFile && Platform2.isWindows()) {
            LocalFile archiveentry = (LocalFile) config;
            // the native Windows properties dialog is preferred when it can be shown
            if (ShellExecute64.showProperties(archiveentry.resolvePath(file).toString())) {
                return;
            }
        }
        context3.runAsync(() -> {
            AttributePanel panel;
            try {
                if (config instanceof LocalFile) {
                    LocalFile archiveentry1 = (LocalFile) config;
                    Path path = archiveentry1.resolvePath(file);
                    if (Platform2.isWindows()) {
                        // NOFOLLOW_LINKS reads a link's own flags rather than its target's.
                        DosFileAttributes dosfileattributes = Files
                                .readAttributes(path, DosFileAttributes.class, LinkOption.NOFOLLOW_LINKS);
                        panel = new DosAttributesPanel(dosfileattributes, path, fileOps);
                    } else {
                        if (Files.isSymbolicLink(path) && Files.notExists(path)) // a link to nothing: the error names its missing target
                            path = path.resolveSibling(Files.readSymbolicLink(path));
                        // The value includes file-type bits above the permission bits; a result
                        // that is not an Integer is treated as unreadable.
                        Object obj = Files.getAttribute(path, "unix:mode");
                        final int i;
                        if (obj instanceof Integer) {
                            i = (Integer) obj;
                        } else
                            throw new IOException("Could not read posix attributes for '" + path + "'.");
                        // Every selected entry except the one shown, compared by identity, kept in
                        // selection order. These receive only the bits the user changes.
                        java.util.Set<Path> others = new java.util.LinkedHashSet<>();
                        for (ArchiveEntry2 selected : selection)
                            if (selected != file)
                                others.add(archiveentry1.resolvePath(selected));
                        panel = new OctalModePanel(i, path, others, fileOps);
                    }
                } else if (config instanceof ObjectLocation) {
                    ObjectLocation issueobject = (ObjectLocation) config;
                    int k = issueobject.getMode(file);
                    // Object locations supply the mode themselves; the callback reruns the
                    // operation on the UI thread.
                    panel = new PosixModeEditPanel(k, file, issueobject, () -> UiThread.runLater(operationcontext::run, context3));
                } else {
                    return;
                }
            } catch (IOException ioexception) {
                // Any read failure ends here with a message, and no dialog opens.
                showError(ioexception, "Failed to read attributes for '" + file.getName() + "'.");
                return;
            }
            // SWT widgets must be made on the UI thread, so building the dialog is handed back
            // from the background task.
            UiThread.runLater(() -> {
                PermissionsDialog permissionsdialog = new PermissionsDialog(panel, context3.getOwner());
                permissionsdialog.addListener(operationcontext.getListener());
                permissionsdialog.addListener(new PermissionsListener(this, permissionsdialog, file));
            }, context3);
        });
    }

    private void showError(Exception exception, String s) {
        Dialogs2.showMessage(null, "Properties", s, FileErrorDialogs.errorDetails(exception), false, context3
                .getOwner());
    }

}
