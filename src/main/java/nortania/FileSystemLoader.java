/*
 * Opens a listing for a location, climbing to the location's parents when one can't be read. Every
 * failed location and its path are kept in sets. When no parent is left, the loader falls back to
 * the configured default root. Once loadFileSystem has returned, the getters read from the listing
 * it opened, so they must not be called before it.
 */
package nortania;

import java.io.FileNotFoundException;
import java.nio.file.Path;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

final class FileSystemLoader {
    /**
     * HashSets: a location that fails twice is recorded once.
     */
    private final Set<Location> failedFileSystems;
    private final Set<Path> failedPaths;
    private Location currentLocation;
    private Listing listing;

    public FileSystemLoader(@NotNull Location location) {
        this.failedFileSystems = new HashSet<Location>();
        this.failedPaths = new HashSet<Path>();
        this.currentLocation = location;
    }

    /**
     * Tries the current location, then its parent, and so on up the chain. For example, if a
     * folder and its parent both fail and the grandparent opens, both failures are logged and
     * kept, and currentLocation ends at the grandparent. If the default root also throws
     * FileNotFoundException, the exception leaves this method with currentLocation already set to
     * that root.
     */
    public void loadFileSystem() throws FileNotFoundException {
        while (true) {
            try {
                listing = currentLocation.openStream();
                return;
            } catch (FileNotFoundException e) {
                Path path = currentLocation.getPath();
                LocalFile.log.error("Can't read file system " + path);
                failedFileSystems.add(currentLocation);
                failedPaths.add(path);
                currentLocation = currentLocation.getParent();
                if (currentLocation == null) {
                    // no readable parent left: fall back to the default root
                    currentLocation = LocalFile.createRoot(Config.defaultRoot);
                    listing = currentLocation.openStream();
                    return;
                }
            }
        }
    }

    @NotNull
    public Location getFileSystem() {
        return currentLocation;
    }

    public List getEntries() {
        return listing.getItems();
    }

    @Nullable
    public ArchiveEntry2 getCurrentFile() {
        return listing.getContent();
    }

    @Nullable
    public Extent getCurrentFolder() {
        return listing.getSize();
    }

    /**
     * Returns a read-only view, so failures added by later loads show through it.
     */
    @NotNull
    public Set<Location> getFailedFileSystems() {
        return Collections.unmodifiableSet(failedFileSystems);
    }

    @NotNull
    public Set<Path> getFailedPaths() {
        return Collections.unmodifiableSet(failedPaths);
    }
}
