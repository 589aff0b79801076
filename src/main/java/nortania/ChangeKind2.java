/*
 * Holds the fixed set of per-file change kinds and picks the one that fits a left/right pair of
 * paths. classify settles presence on each side first, handles two non-regular entries by
 * comparing link targets, and hands only the remaining pairs to the supplied ChangeClassifier.
 * Each kind carries a label, a DiffState2 and a sort order.
 */
package nortania;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;

import org.jetbrains.annotations.NotNull;

public final class ChangeKind2 implements Comparable, NamedObject
{
    /**
     * Orders are MODIFIED 0, ONLY_LEFT 1, ONLY_RIGHT 2, UNCHANGED 4, so sorting puts modified
     * first and unchanged last; every kind except UNCHANGED maps to DiffState2.MODIFIED.
     */
    public static final ChangeKind2 ONLY_LEFT = new ChangeKind2("Only Left", DiffState2.MODIFIED, 1);
    public static final ChangeKind2 ONLY_RIGHT = new ChangeKind2("Only Right", DiffState2.MODIFIED, 2);
    public static final ChangeKind2 MODIFIED = new ChangeKind2("Modified", DiffState2.MODIFIED, 0);
    public static final ChangeKind2 UNCHANGED = new ChangeKind2("Unchanged", DiffState2.EQUAL, 4);

    @NotNull
    public static ChangeKind2 classify(Path f1, Path f2, ChangeClassifier classifier) throws IOException
    {
        // With no file on the left, only the right side matters: a file there gives ONLY_RIGHT,
        // and nothing on either side gives UNCHANGED.
        if (f1 == null || !isFile(f1))
        {
            if (f2 != null && isFile(f2))
            {
                return ONLY_RIGHT;
            }
            else
            {
                return UNCHANGED;
            }
        }
        if (f2 == null || !isFile(f2))
        {
            return ONLY_LEFT;
        }
        // Both sides passed isFile, so a side that is not a regular file is a symbolic link, and
        // readSymbolicLink can be called on it.
        if (!Files.isRegularFile(f1) && !Files.isRegularFile(f2))   // two links to nothing: the same if they point to the same name
        {
            return Files.readSymbolicLink(f1).equals(Files.readSymbolicLink(f2)) ? UNCHANGED : MODIFIED;
        }
        // A regular file facing a dangling link also ends up here.
        return classifier.compareFiles(f1, f2);
    }

    // a file, or a link to nothing (or to no file or folder), which synchronize copies as a link: the compare listed none of them
    public static boolean isFile(Path path)
    {
        return Files.isRegularFile(path) || Files.isSymbolicLink(path) && !Files.isDirectory(path);
    }

    private final int order;
    private final String label;
    private final DiffState2 diffState;

    private ChangeKind2(String label, DiffState2 diffState, int order)
    {
        this.label = label;
        this.diffState = diffState;
        this.order = order;
    }

    @Override
    public String getSortKey()
    {
        return label;
    }

    @Override
    public int compareTo(Object o)
    {
        // Throws ClassCastException if o is not a ChangeKind2.
        return NaturalOrder.compareInts(order, ((ChangeKind2) o).order);
    }

    public String getDisplayName()
    {
        return label;
    }

    @Override
    public String toString()
    {
        return label;
    }

    public DiffState2 getDiffState()
    {
        return diffState;
    }
}
