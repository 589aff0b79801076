/*
 * Renames entries in a local folder or an object location. Several selected local entries go to a
 * multi-rename dialog, and a single entry goes to a name dialog; each dialog runs its task on OK.
 * renamePath performs one local rename and reports each problem to the ErrorHandler, which decides
 * whether to overwrite, skip, retry or stop. It returns true when the rename happened or was
 * skipped.
 */
package nortania;

import java.io.IOException;
import java.nio.file.AccessDeniedException;
import java.nio.file.CopyOption;
import java.nio.file.Files;
import java.nio.file.LinkOption;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.Set;

import org.jetbrains.annotations.NotNull;

public final class RenameAction extends FilteredJob {

    final ActionHost context4;
    final FileOperations fileOps;
    private final PairList resolver;

    /**
     * Handed to each multi-rename dialog as it opens.
     */
    FilePair renameState;

    public RenameAction(SyncItem values, ActionHost actionscacheportion, FileOperations fileoperations,
                        PairList fileentrypairresolver) {
        super(values);
        context4 = actionscacheportion;
        fileOps = fileoperations;
        resolver = fileentrypairresolver;
        register();
    }

    @Override
    protected boolean isEligible(@NotNull SyncItem values) {
        if (!super.isEligible(values)) {
            return false;
        }
        final Location config = values.getTarget();
        // Object locations need a focused entry, local folders need a selection count above zero,
        // and any other location disables the action.
        if (config instanceof ObjectLocation) {
            return values.getEntry() != null;
        }
        if (config instanceof LocalFile) {
            return values.getCount() > 0;
        }
        return false;
    }

    @Override
    protected void performAction(@NotNull SyncItem values) {
        final OperationContext operation = values.getOperation();
        final Location config = values.getTarget();
        if (config instanceof LocalFile) {
            final LocalFile localFile = (LocalFile) config;
            final Set<ArchiveEntry2> selected = values.getSelection();
            // With at most one entry selected, the focused entry is renamed, and its current name
            // is the dialog's starting text.
            if (selected.size() > 1) {
                renameMultiple(selected, localFile, operation);
                return;
            }

            final ArchiveEntry2 entry = values.getEntry();
            if (entry != null) {
                renameFile(entry, localFile, operation, entry.getName(), values.getNavigator());
            }
        } else if (config instanceof ObjectLocation) {
            final ObjectLocation issueobject = (ObjectLocation) config;
            ArchiveEntry2 archiveentry = values.getEntry();
            if (archiveentry != null) {
                renameObjectItem(archiveentry, issueobject, operation);
            }
        }
    }

    private void renameObjectItem(final ArchiveEntry2 t, ObjectLocation contentpanel, final OperationContext operation) {
        PathField inputdialog = new RenameItemDialog(this, t.isDirectory(), t.getName(), operation, context4, t);
        inputdialog.execute(new RenameTask(this, inputdialog, operation, contentpanel, t));
    }

    private void renameFile(final ArchiveEntry2 t, final LocalFile localFile, final OperationContext operation, String name, Navigator navigator) {
        final Path path = localFile.resolvePath(t);
        PathField inputdialog = new RenameFileDialog(this, t.isDirectory(), name, operation, context4, t, path);
        inputdialog.execute(new RenameFileTask(this, inputdialog, path, operation, t, localFile, navigator));
    }

    private void renameMultiple(Set<ArchiveEntry2> set, final LocalFile localFile, final OperationContext operation) {
        MultiRenameDialog multirenamedialog = new MultiRenameDialog(set, localFile
                .getRoot(), renameState, resolver, context4.getOwner());
        multirenamedialog.setHistory("renameMultiple", context4.getHistory());
        multirenamedialog.addListener(operation.getListener());
        multirenamedialog.execute(new MultiRenameTask(this, multirenamedialog, operation, localFile));
    }

    /**
     * flag picks askOverwrite, whose SKIP result counts as success, over the yes/no
     * confirmOverwrite.
     */
    boolean renamePath(Path path, Path path1, ErrorHandler errorhandler, boolean flag) {
        LocalFile.LOG.debug((new StringBuilder()).append("renaming ").append(path).append(" to ").append(path1).toString());
        // The same path, or a case-only change that the file system folds onto the file itself,
        // cannot be done as one move, so it goes through an intermediate name. For example,
        // renaming a.txt to A.txt moves a.txt to a temporary name, then to A.txt.
        if (path1.equals(path) || isItselfIgnoringCase(path, path1)) {
            try {
                String s = path.getFileName() + "-rename-";
                Path path2;
                try {
                    // createTempFile makes an empty file whose name starts with the old name plus
                    // '-rename-'. The first move replaces that file, which is why REPLACE_EXISTING
                    // is passed there only.
                    path2 = Files.createTempFile(path1.getParent(), s, null);
                } catch (AccessDeniedException ioexception) {
                    // no temporary file allowed: move via a random sibling name instead
                    Path path4 = (path.resolveSibling(s + Long.toHexString((new Random()).nextLong())));
                    // Both fallback moves are still inside the outer try, so their failures are
                    // reported like any other.
                    fileOps.move(path, path4);
                    fileOps.move(path4, path1);
                    return true;
                }
                fileOps.move(path, path2, new CopyOption[]{StandardCopyOption.REPLACE_EXISTING});
                fileOps.move(path2, path1);
            } catch (IOException ioexception1) {
                LocalFile.LOG.error((new StringBuilder()).append("failed to rename ").append(path).append(" to ").append(path1).toString(), ioexception1);
                errorhandler.renameFailed(path, path1, ioexception1);
                return false;
            }
            return true;
        }

        // Only ATOMIC_MOVE is passed, so the move is a single rename or it fails; it never becomes
        // a copy followed by a delete.
        List<CopyOption> list = new ArrayList<CopyOption>(2);
        list.add(StandardCopyOption.ATOMIC_MOVE);
        if (Files.exists(path1, new LinkOption[]{LinkOption.NOFOLLOW_LINKS}) && Files.exists(path, LinkOption.NOFOLLOW_LINKS)) {	// a source gone since the listing keeps the target
            // Files.isDirectory follows links here, so a link to a directory is also refused as a
            // target.
            if (Files.isDirectory(path1)) {
                errorhandler.targetIsDirectory(path, path1);
                return false;
            }
            if (flag) {
                CopyResult copyresult = errorhandler.askOverwrite(path, path1);
                if (copyresult != CopyResult.OK) {
                    // SKIP counts as success and leaves both files as they are; any other non-OK
                    // answer fails.
                    return copyresult == CopyResult.SKIP;
                }
            } else if (!errorhandler.confirmOverwrite(path, path1)) {
                return false;
            }
            // Retry deletes again, e.g. once the cause is removed; elsewhere a file's move replaces the target in one step: deleted first, the target was lost where the move then failed (another's file in a sticky folder as /tmp)
            while (Platform2.isWindows() || Files.isDirectory(path, LinkOption.NOFOLLOW_LINKS) || isSameFile(path, path1)) {
                // The loop ends only after a successful delete or when deleteFailed returns false.
                // A true answer retries the delete, and on Windows the condition never turns false
                // on its own.
                try {
                    new FileDeleter(fileOps).deleteFile(path1);
                    break;
                } catch (IOException ioexception2) {
                    LocalFile.LOG.error((new StringBuilder()).append("failed to delete ").append(path).append(" to ").append(path1).toString(), ioexception2);
                    if (!errorhandler.deleteFailed(path1, ioexception2))
                        return false;
                }
            }
        }
        try {
            fileOps.move(path, path1, list.toArray(new CopyOption[0]));
            return true;
        } catch (IOException ioexception4) {
            // Failures of the move itself end here, including an atomic move that the file system
            // cannot perform.
            LocalFile.LOG.error((new StringBuilder()).append("failed to rename ").append(path).append(" to ").append(path1).toString(), ioexception4);
            errorhandler.renameFailed(path, path1, ioexception4);
        }
        return false;
    }

    /** Whether both names lead to one file (a hard link, where a move keeps both names). */
    private static boolean isSameFile(Path path, Path other) {
        try {
            return Files.isSameFile(path, other);
        } catch (IOException e) {
            // Any IOException, such as either path not existing, counts as different files, so the
            // loop does not delete for that reason.
            return false;
        }
    }

    /** Whether the target is the file itself on a file system that ignores case (FAT, macOS): one not listed under the target's name (a link or hard link listed so is another entry). */
    private static boolean isItselfIgnoringCase(Path path, Path target) {
        if (!target.getFileName().toString().equalsIgnoreCase(path.getFileName().toString()) || !Files.exists(target, LinkOption.NOFOLLOW_LINKS))
            return false;
        // For example, renaming 'a.txt' to 'A.txt' where case is ignored: 'A.txt' exists through
        // 'a.txt', and the listing holds 'a.txt' but no exact 'A.txt', so the target is the file
        // itself.
        try (java.util.stream.Stream<Path> listed = Files.list(target.getParent())) {
            return listed.noneMatch(p -> p.getFileName().toString().equals(target.getFileName().toString())); // FUSE ones (fusefat) number each spelling apart; Windows paths equal in any case
        } catch (IOException e) {
            // A listing failure counts as a different file, which leads to the normal overwrite
            // path.
            return false;
        }
    }

}
