/*
 * Contract for a node that can be listed and navigated. It names its scan target, path, rooted
 * location and parent. It derives child nodes and content sources from archive entries and opens a
 * Listing.
 */
package nortania;

import java.io.FileNotFoundException;
import java.nio.file.Path;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface Location {
    @NotNull
    ScanTarget getFileSystem();

    @NotNull
    Path getPath();

    String getLabel();

    void setName(@NotNull String name);

    default void setNameFromPath(Path path) {
        // A path with no file name, such as a root, leaves the name unchanged.
        Path name = path.getFileName();
        if (name != null)
            setName(name.toString());
    }

    @NotNull
    RootedPath getLocation();

    @Nullable
    Location getParent();

    /**
     * Ignored unless an implementation overrides it.
     */
    default void setParent(@Nullable Location parent) {
    }

    boolean isDirectory();

    String getChildName(ArchiveEntry2 childEntry);

    Location child(ArchiveEntry2 entry);

    @NotNull
    ContentSource2 getContent(ArchiveEntry2 entry);

    @NotNull
    Listing openStream() throws FileNotFoundException;
}
