/*
 * A single shared comparator that orders paths by their slash-separated segments, each pair
 * compared in natural order.
 */
package nortania;

import java.util.Comparator;

/**	Orders relative paths segment by segment, names in natural order.	*/
public final class RelativePathCollator implements Comparator<ArchivePath>
{
	private static final RelativePathCollator INSTANCE = new RelativePathCollator();

	public static RelativePathCollator getInstance()
	{
		return INSTANCE;
	}

	@Override
	public int compare(ArchivePath a, ArchivePath b)
	{
		// String.split drops trailing empty strings, so "a/" splits like "a" and the two compare
		// equal.
		final String[] s1 = a.getPath().split("/");
		final String[] s2 = b.getPath().split("/");
		for (int i = 0; i < Math.min(s1.length, s2.length); i++)
		{
			final int c = NaturalOrder.compareNatural(s1[i], s2[i]);
			if (c != 0)
				return c;
		}
		// When all shared segments tie, the shorter path sorts first, e.g. a/b before a/b/c.
		return Integer.compare(s1.length, s2.length);
	}
}
