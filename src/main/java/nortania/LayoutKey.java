package nortania;

import java.util.Objects;

import org.jetbrains.annotations.Nullable;

/**
 * A snapshot of everything that decides what a {@link VirtualListView} shows: when two snapshots are the same, an
 * off-screen image painted for the first one can be reused for the second.
 */
final class LayoutKey
{
	// Fields ----------------------------------------------------------------------------------------------------------
	/**	The version of the items.	*/
	final long level;
	/**	The selection key.	*/
	@Nullable final Object flags;
	/**	The top index.	*/
	final int depth;
	@Nullable final Object anchor;
	@Nullable final Object focus;
	final int focusIndex;
	@Nullable final Placement focusPosition;
	final boolean dragActive;
	final boolean keyboardNavigated;

	// Constructor -----------------------------------------------------------------------------------------------------
	LayoutKey(long level, @Nullable Object flags, int depth, @Nullable Object anchor, @Nullable Object focus,
		int focusIndex, @Nullable Placement focusPosition, boolean dragActive, boolean keyboardNavigated)
	{
		this.level = level;
		this.flags = flags;
		this.depth = depth;
		this.anchor = anchor;
		this.focus = focus;
		this.focusIndex = focusIndex;
		this.focusPosition = focusPosition;
		this.dragActive = dragActive;
		this.keyboardNavigated = keyboardNavigated;
	}

	// Static Methods --------------------------------------------------------------------------------------------------
	/**
	 * Whether both snapshots describe the same view state.
	 */
	static boolean isSameAs(@Nullable LayoutKey a, @Nullable LayoutKey b)
	{
		if (a==b)
			return true;
		if (a==null || b==null)
			return false;
		return a.level==b.level && a.depth==b.depth && a.focusIndex==b.focusIndex
			&& a.focusPosition==b.focusPosition && a.dragActive==b.dragActive
			&& a.keyboardNavigated==b.keyboardNavigated && Objects.equals(a.flags, b.flags)
			&& Objects.equals(a.anchor, b.anchor) && Objects.equals(a.focus, b.focus);
	}
}
