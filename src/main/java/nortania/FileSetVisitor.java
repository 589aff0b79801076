package nortania;

import java.nio.file.Path;

import org.jetbrains.annotations.Nullable;

/**
 * Callbacks for {@link FileSet#visitAll}.
 */
public abstract class FileSetVisitor {
    /**
     * Enters a directory.
     *
     * @return {@code false} to cancel the whole traversal.
     */
    public boolean enterDir(Path dir, ArchivePath kind, @Nullable EntryInfo attrs) {
        return true;
    }

    /**
     * Called for every file.
     *
     * @return {@code false} to cancel the whole traversal.
     */
    public boolean visitFile(Path file, ArchivePath kind, @Nullable EntryInfo attrs) {
        return true;
    }

    /**
     * Leaves a directory.
     *
     * @return {@code false} to cancel the whole traversal.
     */
    public boolean exitDir(Path dir) {
        return true;
    }
}
