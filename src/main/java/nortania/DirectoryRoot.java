/*
 * Wraps one side's base directory and turns archive paths into file system paths under it.
 */
package nortania;

import java.nio.file.Files;
import java.nio.file.Path;

import org.jetbrains.annotations.NotNull;

public final class DirectoryRoot
{
    private final Path root;

    public DirectoryRoot(@NotNull Path root)
    {
        this.root = root;
    }

    @NotNull
    public Path resolve(@NotNull ArchivePath archivePath)
    {
        // The root entry maps straight to the base path rather than going through toPath.
        if (archivePath.isRoot())
            return root;

        return ArchivePath.toPath(root, archivePath);
    }

    public boolean isDirectory()
    {
        return Files.isDirectory(root);
    }
}
