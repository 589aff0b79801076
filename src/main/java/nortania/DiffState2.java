/*
 * Lists the comparison states a node can show, each paired with its icon.
 */
package nortania;

public final class DiffState2
{
    /**
     * Five tiles, and their columns differ from the order of the constants: EQUAL 0, ONLY_LEFT 1,
     * ONLY_RIGHT 2, INHERITED_MODIFIED 3, MODIFIED 4; it must stay above the constants for the
     * same static-order reason.
     */
    private static final DoubleRowTileSheet styles = new DoubleRowTileSheet(1, 5, Icons.getDiffStateIcons());

    public static final DiffState2 EQUAL = new DiffState2("equal", styles.getTile(0, 0));
    public static final DiffState2 MODIFIED = new DiffState2("modified", styles.getTile(0, 4));
    public static final DiffState2 INHERITED_MODIFIED = new DiffState2("inheritedModified", styles.getTile(0, 3));
    public static final DiffState2 ONLY_LEFT = new DiffState2("onlyLeft", styles.getTile(0, 1));
    public static final DiffState2 ONLY_RIGHT = new DiffState2("onlyRight", styles.getTile(0, 2));

    private final String name;
    private final SizedPainter style;

    private DiffState2(String name, SizedPainter style)
    {
        this.name = name;
        this.style = style;
    }

    @Override
    public String toString()
    {
        return name;
    }

    public SizedPainter getStyle()
    {
        return style;
    }
}
