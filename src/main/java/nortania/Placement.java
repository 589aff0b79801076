package nortania;

/**
 * Where the focus marker of a list sits relative to its row: on the row itself, or on the gap before or after it
 * (a drop position).
 */
public enum Placement
{
	before, at, after;

	/**	The marker is on the row (item) itself; the same as {@link #at}.	*/
	public static final Placement ITEM = at;
}
