/*
 * Base for a readable source of entry content. Subclasses give a name, a size, a stream and their
 * own copy. They may also offer a seekable channel or a link target.
 */
package nortania;

import java.io.IOException;
import java.io.InputStream;
import java.nio.channels.SeekableByteChannel;
import java.nio.file.Path;
import java.nio.file.attribute.FileTime;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public abstract class ContentSource2 implements FileSource {
    public abstract String getSourceName();

    protected ContentSource2() {
    }

    /**
     * The default offers no channel, so callers have to handle null.
     */
    @Nullable
    public SeekableByteChannel openChannel() throws IOException {
        return null;
    }

    /**
     * Null unless a subclass reports that the source is a link.
     */
    @Nullable
    public Path getLinkTarget() {
        return null;
    }

    public abstract void copyTo(@NotNull Path file, boolean withMods, @NotNull FileOperations fileOps, @NotNull ProgressMonitor2 progress, @NotNull CancelCheck cancelCheck) throws IOException;

    /**
     * Streams getSize bytes into file through StreamCopier and closes the input before any time
     * change; with withMods the file takes archiveEntry's modified time.
     */
    protected final void copyTo(@NotNull Path file, boolean withMods, @NotNull ArchiveEntry2 archiveEntry, @NotNull FileOperations fileOps, @NotNull ProgressMonitor2 progress, @NotNull CancelCheck cancelCheck) throws IOException {
        try (InputStream input = openStream()) {
            StreamCopier.copy(input, getSize(), file, fileOps, progress, cancelCheck);
        }
        if (withMods) {
            fileOps.setModifiedTime(file, FileTime.fromMillis(archiveEntry.getModifiedMillis()));
        }
    }

    public abstract long getSize();

    /**
     * Nothing to release by default.
     */
    public void close() {
    }
}
