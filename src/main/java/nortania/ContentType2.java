/*
 * Holds the three content types a file side can have, each with a key, a display name and an
 * order, and combines the two sides of a pair into one type.
 */
package nortania;

public final class ContentType2 implements Comparable, NamedObject
{
    public static final ContentType2 TEXT = new ContentType2("text", "Text", 0);
    public static final ContentType2 BINARY = new ContentType2("binary", "Binary", 1);
    public static final ContentType2 NONE = new ContentType2("none", "None", 2);

    /**
     * BINARY on either side wins; otherwise the result is TEXT even when neither side exists, so
     * merge(NONE, NONE) gives TEXT.
     */
    public static ContentType2 merge(ContentType2 t1, ContentType2 t2)
    {
        if (t1 == BINARY || t2 == BINARY)
            return BINARY;

        Check.assertTrue(
                t1 == NONE || t1 == TEXT);
        Check.assertTrue(
                t2 == NONE || t2 == TEXT);
        return TEXT;
    }

    /**
     * key is what toString returns; displayName is the sort key.
     */
    private final String key;
    private final String displayName;
    private final int order;

    private ContentType2(String key, String displayName, int order)
    {
        this.displayName = displayName;
        this.key = key;
        this.order = order;
    }

    @Override
    public String getSortKey()
    {
        return displayName;
    }

    /**
     * Orders are TEXT 0, BINARY 1, NONE 2, so compareTo sorts text before binary before none.
     */
    public int compareOrder(ContentType2 that)
    {
        return NaturalOrder.compareInts(order, that.order);
    }

    @Override
    public String toString()
    {
        return key;
    }

    @Override
    public int compareTo(Object o)
    {
        return compareOrder((ContentType2) o);
    }
}
