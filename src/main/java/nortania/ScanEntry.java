/*
 * One step of a FileSet listing: the real path, its name inside the archive tree, whether it
 * enters, exits or is a file, and its attributes.
 */
package nortania;

import java.nio.file.Path;

import org.jetbrains.annotations.Nullable;

public final class ScanEntry {
    public final Path path;

    public final ArchivePath name;

    public final EntryKind kind;

    /**
     * Null for DirOut entries and for unreadable entries listed with includeFailed.
     */
    public final EntryInfo attributes;

    ScanEntry(Path path, ArchivePath name, EntryKind kind, @Nullable EntryInfo attributes) {
        this.path = path;
        this.name = name;
        this.kind = kind;
        this.attributes = attributes;
    }

    @Override
    public String toString() {
        return path.toString();
    }
}
