/*
 * Turns the walk callbacks of FileSet into ScanEntry records and count updates on the FileSet it
 * was given. The untyped FileVisitor methods cast their arguments to Path and delegate to typed
 * ones. A current archive name is pushed when a folder is entered and popped when it is left, so
 * calls must arrive in walk order: each entered folder's contents, then its exit. Cancellation
 * turns the pre-visit, file and failure callbacks into TERMINATE.
 */
package nortania;

import java.io.IOException;
import java.nio.file.FileVisitResult;
import java.nio.file.FileVisitor;
import java.nio.file.Path;
import java.nio.file.attribute.BasicFileAttributes;
import java.util.Objects;

import org.jetbrains.annotations.NotNull;

/**
 * Fills the entries of a {@link FileSet}.
 */
class TreeScanVisitor implements FileVisitor {
    final CancelCheck cancel;

    final boolean skipContents;

    final FileSet fileSet;

    final boolean includeFailed;

    /**
     * Archive name of the folder now being walked; it is ROOT before the first folder, so a root
     * folder named docs becomes ROOT.child("docs").
     */
    private ArchivePath currentKind;

    TreeScanVisitor(CancelCheck cancel, boolean skipContents, FileSet fileSet, boolean includeFailed) {
        this.cancel = cancel;
        this.skipContents = skipContents;
        this.fileSet = fileSet;
        this.includeFailed = includeFailed;

        currentKind = ArchivePath.ROOT;
    }

    @Override
    @NotNull
    public FileVisitResult preVisitDirectory(Object path, @NotNull BasicFileAttributes attrs) {
        return preVisit((Path) path, attrs);
    }

    @NotNull
    public FileVisitResult preVisit(Path dir, @NotNull BasicFileAttributes attrs) {
        Objects.requireNonNull(dir);
        Objects.requireNonNull(attrs);
        if (cancel.isCancelled())
            return FileVisitResult.TERMINATE;

        EntryInfo info = EntryInfo.of(dir, attrs);
        ArchivePath name = currentKind.child(dir.getFileName().toString());

        // With skipContents set, a linked directory is listed as a file and its subtree is
        // skipped; currentKind is not pushed then, which keeps names balanced because no exit
        // entry follows.
        if (skipContents && LocalFile.isLinkedDirectory(dir, attrs)) {
            fileSet.fileCount++;
            fileSet.entries.add(new ScanEntry(dir, name, EntryKind.File, info));
            FileVisitResult result = FileVisitResult.SKIP_SUBTREE;
            return result;

        } else {
            // Pushed before the entry is made, so DirIn carries the folder's own name, the same
            // one DirOut will use.
            currentKind = name;

            fileSet.dirCount++;
            fileSet.entries.add(new ScanEntry(dir, currentKind, EntryKind.DirIn, info));
            FileVisitResult result = FileVisitResult.CONTINUE;
            return result;
        }

    }

    @Override
    @NotNull
    public FileVisitResult visitFile(Object file, @NotNull BasicFileAttributes attrs) {
        return onFile((Path) file, attrs);
    }

    @NotNull
    public FileVisitResult onFile(Path file, @NotNull BasicFileAttributes attrs) {
        Objects.requireNonNull(file);
        Objects.requireNonNull(attrs);
        if (cancel.isCancelled())
            return FileVisitResult.TERMINATE;

        EntryInfo info = EntryInfo.of(file, attrs);
        // The file is named under the current folder and counted once.
        ArchivePath kind = currentKind.child(file.getFileName().toString());

        fileSet.fileCount++;
        fileSet.entries.add(new ScanEntry(file, kind, EntryKind.File, info));
        FileVisitResult result = FileVisitResult.CONTINUE;
        return result;
    }

    @NotNull
    public FileVisitResult onFailure(Path file, @NotNull IOException exc) throws IOException {
        if (cancel.isCancelled())
            return FileVisitResult.TERMINATE;

        // With includeFailed the path is kept as a File with null attributes; otherwise the
        // exception propagates and FileSet.scan gives null.
        if (includeFailed) {
            ArchivePath kind = currentKind.child(file.getFileName().toString());

            fileSet.fileCount++;
            fileSet.entries.add(new ScanEntry(file, kind, EntryKind.File, null));
            FileVisitResult result = FileVisitResult.CONTINUE;
            return result;

        } else {
            throw exc;
        }
    }

    @Override
    @NotNull
    public FileVisitResult visitFileFailed(Object path, @NotNull IOException exc) throws IOException {
        return onFailure((Path) path, exc);
    }

    @Override
    @NotNull
    public FileVisitResult postVisitDirectory(Object dir, IOException exc) throws IOException {
        return postVisit((Path) dir, exc);
    }

    @NotNull
    public FileVisitResult postVisit(Path dir, IOException exc) throws IOException {
        Objects.requireNonNull(dir);
        // A non-null exc is rethrown, though FileSet.walk always passes null.
        if (exc != null)
            throw exc;

        // The DirOut entry takes the folder's name, then the name pops back to the parent's.
        fileSet.entries.add(new ScanEntry(dir, currentKind, EntryKind.DirOut, null));
        currentKind = currentKind.parent();

        FileVisitResult result = FileVisitResult.CONTINUE;
        return result;
    }
}
