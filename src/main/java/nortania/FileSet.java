/*
 * Builds an ordered list of directory-enter, file and directory-exit entries for a set of root
 * paths, then replays that list to a FileSetVisitor. scan drives a private depth-first walk that
 * reads each folder's children sorted by name. The walk feeds a TreeScanVisitor, which appends to
 * entries and the two counters. visitAll later walks entries in that same order.
 */
package nortania;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import org.jetbrains.annotations.Nullable;

/**
 * Lists files in a list of directories and in their subdirectories recursively.
 */
public class FileSet {
    private static final Logger LOG = LoggerFactory.getLogger("fileset");

    /**
     * @param includeFailed controls whether entries that cannot be read are still listed as files
     */
    @Nullable
    public static FileSet scan(Set rootFiles, CancelCheck cancelCheck, boolean includeFailed, boolean skipContents) {
        // Gives null on cancel, on any scan failure the visitor rethrows, or when nothing was
        // listed, so an empty result looks the same as a failure; all roots append to one FileSet.
        FileSet fileSet = new FileSet();
        for (Path path : (Set<Path>) rootFiles) {
            if (cancelCheck.isCancelled()) {
                return null;
            }
            try {
                // A new visitor per root restarts archive names at ROOT, so each root is named by
                // its own file name.
                TreeScanVisitor visitor = new TreeScanVisitor(cancelCheck, skipContents, fileSet, includeFailed);
                walk(path, visitor);
            } catch (IOException e) {
                LOG.warn("Failed to scan " + path, e);
                return null;
            }
        }
        if (cancelCheck.isCancelled())
            return null;

        if (fileSet.entries.isEmpty()) {
            return null;
        }

        return fileSet;
    }

    /**
     * Walks the tree as {@link Files#walkFileTree} does, each folder's entries in name order: a stopped copy, delete
     * or pack leaves the first files done, not a scattered set.
     */
    private static java.nio.file.FileVisitResult walk(Path path, TreeScanVisitor visitor) throws IOException {
        java.nio.file.attribute.BasicFileAttributes attrs;
        List<Path> children;
        try {
            // Links are not followed, so a link reports as a non-directory and goes to visitFile.
            // A folder that cannot be read or listed goes to visitFileFailed and never reaches
            // preVisitDirectory.
            attrs = Files.readAttributes(path, java.nio.file.attribute.BasicFileAttributes.class, java.nio.file.LinkOption.NOFOLLOW_LINKS);
            if (!attrs.isDirectory())
                return visitor.visitFile(path, attrs);
            try (java.util.stream.Stream<Path> list = Files.list(path)) {
                children = list.sorted().toList();
            }
        } catch (IOException | java.io.UncheckedIOException e) {
            // Files.list reports errors met while streaming as UncheckedIOException; its cause is
            // unwrapped so the visitor always receives an IOException.
            return visitor.visitFileFailed(path, e instanceof java.io.UncheckedIOException u ? u.getCause() : (IOException) e);
        }
        java.nio.file.FileVisitResult result = visitor.preVisitDirectory(path, attrs);
        // SKIP_SUBTREE becomes CONTINUE for the caller and postVisitDirectory is not called, so a
        // skipped folder gets no exit entry; TERMINATE is passed up unchanged.
        if (result != java.nio.file.FileVisitResult.CONTINUE)
            return result == java.nio.file.FileVisitResult.SKIP_SUBTREE ? java.nio.file.FileVisitResult.CONTINUE : result;
        // TERMINATE from any child ends the whole walk at once; other results let the siblings
        // continue.
        for (Path child : children)
            if (walk(child, visitor) == java.nio.file.FileVisitResult.TERMINATE)
                return java.nio.file.FileVisitResult.TERMINATE;
        return visitor.postVisitDirectory(path, null);
    }

    /**
     * A directory's DirIn comes before its contents and its DirOut after them; for example, /a
     * holding x gives DirIn /a, File /a/x, DirOut /a.
     */
    final List entries = new ArrayList<>();

    int fileCount;

    int dirCount;

    private FileSet() {

    }

    public int getFileCount() {
        return fileCount;
    }

    public int getDirCount() {
        return dirCount;
    }

    /**
     * Processes entries in {@link #entries}.
     */
    public boolean visitAll(FileSetVisitor visitor, CancelCheck cancelCheck) {
        // Stops and returns false at the first false from the visitor or at cancel; true means
        // every entry was handed over.
        for (Object entry1 : entries) {
            if (cancelCheck.isCancelled())
                return false;

            ScanEntry entry = (ScanEntry) entry1;
            if (entry.kind == EntryKind.DirIn) {
                if (!visitor.enterDir(entry.path, entry.name, entry.attributes)) {
                    return false;
                }

            } else if (entry.kind == EntryKind.File) {
                if (!visitor.visitFile(entry.path, entry.name, entry.attributes)) {
                    return false;
                }

            } else {
                Check.require(entry.kind == EntryKind.DirOut);
                if (!visitor.exitDir(entry.path)) {
                    return false;
                }
            }
        }

        return true;
    }
}
