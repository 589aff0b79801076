/*
 * Forms the common base of the file and folder nodes in the comparison tree, holding the parent
 * link, the archive entry that names the node, and an optional comment that can only be cleared.
 * Subclasses decide how the left and right paths are built.
 */
package nortania;

import java.nio.file.Path;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public abstract class DiffNode3 implements DiffEntry
{
    /**
     * Null for the root folder node.
     */
    private final FolderDiffNode parent;
    private final ArchivePath entry;
    /**
     * Only mutable state here; once cleared it stays null.
     */
    @Nullable private String comment;

    protected DiffNode3(FolderDiffNode parentNode, @NotNull ArchivePath entry, @Nullable String comment)
    {
        this.parent = parentNode;
        this.entry = entry;
        this.comment = comment;
    }

    @Override
    @NotNull
    public final String getName()
    {
        return entry.getName();
    }

    @NotNull
    public abstract Path getLeftPath();

    @NotNull
    public abstract Path getRightPath();

    public final FolderDiffNode getParent()
    {
        return parent;
    }

    @Override
    public String toString()
    {
        return entry.toString();
    }

    @NotNull
    public final ArchivePath getEntry()
    {
        return entry;
    }

    @Nullable
    public final String getComment()
    {
        return comment;
    }

    public void clearComment()
    {
        this.comment = null;
    }
}
