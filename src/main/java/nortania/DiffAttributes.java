/*
 * Provides the painters used to draw each diff status, all cut from one sheet of icons, plus
 * aliases that map finer statuses onto those painters.
 */
package nortania;

public final class DiffAttributes
{
    /**
     * One row of nine tiles, where the column picks the painter; it must stay above the tile
     * fields, because static fields initialise in text order and a field declared later would
     * still be null here.
     */
    private static final DoubleRowTileSheet styles = new DoubleRowTileSheet(1, 9, Icons.getDiffAttributeIcons());

    public static final SizedPainter unchangedAttributes = styles.getTile(0, 0);
    public static final SizedPainter onlyLeftAttributes = styles.getTile(0, 1);
    public static final SizedPainter onlyRightAttributes = styles.getTile(0, 2);
    public static final SizedPainter modifiedAttributes = styles.getTile(0, 3);
    public static final SizedPainter inheritedModifiedAttributes = styles.getTile(0, 4);
    public static final SizedPainter conflictAttributes = styles.getTile(0, 5);
    public static final SizedPainter selectedAttributes = styles.getTile(0, 6);
    public static final SizedPainter selectedAlternateAttributes = styles.getTile(0, 7);
    public static final SizedPainter bannerAttributes = styles.getTile(0, 8);

    /**
     * Aliases add no new look: the NEWER and OLDER variants of MODIFIED share the modified
     * painter, and all three LINE_ENDINGS names share the inherited-modified painter.
     */
    public static final SizedPainter UNCHANGED = unchangedAttributes;
    public static final SizedPainter ONLY_LEFT = onlyLeftAttributes;
    public static final SizedPainter ONLY_RIGHT = onlyRightAttributes;
    public static final SizedPainter MODIFIED = modifiedAttributes;
    public static final SizedPainter MODIFIED_NEWER = modifiedAttributes;
    public static final SizedPainter MODIFIED_OLDER = modifiedAttributes;
    public static final SizedPainter LINE_ENDINGS = inheritedModifiedAttributes;
    public static final SizedPainter LINE_ENDINGS_NEWER = inheritedModifiedAttributes;
    public static final SizedPainter LINE_ENDINGS_OLDER = inheritedModifiedAttributes;
}
