/*
 * Orders tree nodes by their archive entries in reverse of the relative-path collator's order.
 */
package nortania;

import java.util.Comparator;

public final class NodeComparator implements Comparator
{
    public static final NodeComparator INSTANCE = new NodeComparator();

    private final RelativePathCollator collator = RelativePathCollator.getInstance();

    private NodeComparator()
    {
    }

    public int compareNodes(DiffNode3 n1, DiffNode3 n2)
    {
        // The minus sign reverses the collator, so an entry it puts first comes last.
        return -collator.compare(n1.getEntry(), n2.getEntry());
    }

    @Override
    public int compare(Object o1, Object o2)
    {
        return compareNodes((DiffNode3) o1, (DiffNode3) o2);
    }
}
