/*
 * Lays the lines of two compared texts out as one unified sequence of rows, and maps between
 * unified rows and each side's own lines. The static create method walks the diff blocks in order
 * and fills two arrays that give each row's left and right line, using -1 where a side has no
 * line. The constructor then inverts them to map side lines back to rows. The remaining methods
 * read these arrays and the two line stores. getSegments pairs a line with its counterpart through
 * the assignment groups and returns the differing middle of the two lines.
 */
package nortania;

import java.util.Arrays;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**	The unified line index of a diff: unchanged lines once, changed lines left then right.	*/
final class LineIndexer
{
	// Fields ----------------------------------------------------------------------------------------------------------
	private static final Annotation[] NONE = new Annotation[0];

	@NotNull
	private final LineStore left;
	@NotNull
	private final LineStore right;
	@NotNull
	private final Annotation[][] leftAnnotations;
	@NotNull
	private final Annotation[][] rightAnnotations;
	@NotNull
	private final List<LineAssignmentGroup>[] leftAssignment;
	@NotNull
	private final List<LineAssignmentGroup>[] rightAssignment;
	@NotNull
	private final ComparisonConfig config;
	@NotNull
	private final Settings settings;
	/**	Unified line to left/right line, -1 where the side has none.	*/
	private final int[] leftAt;
	private final int[] rightAt;
	/**	Left/right line to unified line.	*/
	private final int[] leftUnified;
	private final int[] rightUnified;

	// Constructor -----------------------------------------------------------------------------------------------------
	private LineIndexer(@NotNull LineStore left, @NotNull LineStore right, @NotNull Annotation[][] leftAnnotations, @NotNull Annotation[][] rightAnnotations, @NotNull List<LineAssignmentGroup>[] leftAssignment, @NotNull List<LineAssignmentGroup>[] rightAssignment, @NotNull ComparisonConfig config, @NotNull Settings settings, int[] leftAt, int[] rightAt)
	{
		this.left = left;
		this.right = right;
		this.leftAnnotations = leftAnnotations;
		this.rightAnnotations = rightAnnotations;
		this.leftAssignment = leftAssignment;
		this.rightAssignment = rightAssignment;
		this.config = config;
		this.settings = settings;
		this.leftAt = leftAt;
		this.rightAt = rightAt;
		leftUnified = invert(leftAt, left.getLineCount());
		rightUnified = invert(rightAt, right.getLineCount());
	}

	/**	Builds the index; without blocks (nothing compared) the lines are paired in order.	*/
	@NotNull
	static LineIndexer create(@NotNull LineStore left, @NotNull LineStore right, @NotNull Annotation[][] leftAnnotations, @NotNull Annotation[][] rightAnnotations, @Nullable List<DiffBlock> blocks, @NotNull List<LineAssignmentGroup>[] leftAssignment, @NotNull List<LineAssignmentGroup>[] rightAssignment, @NotNull ComparisonConfig config, @NotNull Settings settings)
	{
		final int leftCount = left.getLineCount();
		final int rightCount = right.getLineCount();
		final int[] leftAt = new int[leftCount + rightCount];
		final int[] rightAt = new int[leftCount + rightCount];
		int unified = 0;
		int l = 0;
		int r = 0;
		for (DiffBlock block : blocks != null ? blocks : List.<DiffBlock>of())
		{
			for (; l < block.getLeftFrom() || r < block.getRightFrom(); unified++)
			{
				leftAt[unified] = l < block.getLeftFrom() ? l++ : -1;
				rightAt[unified] = r < block.getRightFrom() ? r++ : -1;
			}
			// The To bounds are inclusive, so a side whose block is empty (To below From) adds no
			// rows here.
			for (; l <= block.getLeftTo(); unified++)
			{
				leftAt[unified] = l++;
				rightAt[unified] = -1;
			}
			for (; r <= block.getRightTo(); unified++)
			{
				leftAt[unified] = -1;
				rightAt[unified] = r++;
			}
		}
		// Lines after the last block, or all lines when there are no blocks, are paired in order;
		// the longer side fills the final rows against -1.
		for (; l < leftCount || r < rightCount; unified++)
		{
			leftAt[unified] = l < leftCount ? l++ : -1;
			rightAt[unified] = r < rightCount ? r++ : -1;
		}
		return new LineIndexer(left, right, leftAnnotations, rightAnnotations, leftAssignment, rightAssignment, config, settings, Arrays.copyOf(leftAt, unified), Arrays.copyOf(rightAt, unified));
	}

	/**
	 * Rows where the side has no line (-1) are skipped; every other row writes its own index at
	 * the side line it holds.
	 */
	private static int[] invert(int[] sideAt, int sideCount)
	{
		final int[] result = new int[sideCount];
		for (int unified = 0; unified < sideAt.length; unified++)
		{
			if (sideAt[unified] >= 0)
				result[sideAt[unified]] = unified;
		}
		return result;
	}

	// Behaviour -------------------------------------------------------------------------------------------------------
	@NotNull
	List<String> getLines(@NotNull DiffSide side)
	{
		return store(side).asList();
	}

	@NotNull
	LineStore store(@NotNull DiffSide side)
	{
		return side.isLeft() ? left : right;
	}

	@NotNull
	SideSource getSource(@NotNull DiffSide side)
	{
		return new SideSource(this, side);
	}

	@NotNull
	SideSource getCombinedSource()
	{
		return new SideSource(this, null);
	}

	/**	Returns the compare options the index was built with.	*/
	@NotNull
	ComparisonConfig getStatistics()
	{
		return config;
	}

	@NotNull
	Settings getSettings()
	{
		return settings;
	}

	/**	Returns the pairing groups of a line of a modified block, or null.	*/
	@Nullable
	List<LineAssignmentGroup> getAssignment(int line, @NotNull DiffSide side)
	{
		return (side.isLeft() ? leftAssignment : rightAssignment)[line];
	}

	int getLineCount()
	{
		return leftAt.length;
	}

	int getSideLineCount(@NotNull DiffSide side)
	{
		return store(side).getLineCount();
	}

	int toUnifiedLine(int line, @NotNull DiffSide side)
	{
		return (side.isLeft() ? leftUnified : rightUnified)[line];
	}

	/**	Returns the line of the side at the unified line, or -1.	*/
	int getSideLine(int unified, @NotNull DiffSide side)
	{
		return (side.isLeft() ? leftAt : rightAt)[unified];
	}

	@NotNull
	Annotation[] getAnnotations(int unified, @NotNull DiffSide side)
	{
		final int line = getSideLine(unified, side);
		return line >= 0 ? (side.isLeft() ? leftAnnotations : rightAnnotations)[line] : NONE;
	}

	/**	Returns the span of the side's line at the unified line that differs from its paired line, for view row {@code row}.	*/
	@Nullable
	List<LineChange> getSegments(int unified, @NotNull DiffSide side, int row)
	{
		final int line = getSideLine(unified, side);
		final List<LineAssignmentGroup> groups = line >= 0 ? getAssignment(line, side) : null;
		// Only the first group is consulted. A line past the end of the other side's range gets -1
		// and so null; for a block of 3 left and 2 right lines, this is the third left line.
		final int other = groups != null ? groups.getFirst().getCounterpart(line, side) : -1;
		if (other < 0)
			return null;
		final String text = LineBreaks.stripLineEnd(store(side).getLine(line));
		final String otherText = LineBreaks.stripLineEnd(store(side.opposite()).getLine(other));
		// Lines that differ only in their line break give an empty list rather than null.
		if (text.equals(otherText))
			return List.of();
		int prefix = 0;
		while (prefix < text.length() && prefix < otherText.length() && text.charAt(prefix) == otherText.charAt(prefix))
			prefix++;
		int suffix = 0;
		// The suffix is bounded by each length minus the prefix, so the two never overlap. For
		// "abcd" against "abXd", the prefix is 2 and the suffix is 1, which gives the change 2..3.
		while (suffix < text.length() - prefix && suffix < otherText.length() - prefix && text.charAt(text.length() - 1 - suffix) == otherText.charAt(otherText.length() - 1 - suffix))
			suffix++;
		// the change holds whole characters as shown, on both sides
		for (int before = -1; before != prefix + suffix; )
		{
			// The loop repeats until prefix plus suffix stop changing, because widening to a whole
			// character in one text can split a character in the other.
			before = prefix + suffix;
			for (String each : List.of(text, otherText))
			{
				prefix = LineUtils.wholeCharacter(each, prefix, false);
				// The end edge is moved out to a character end and then turned back into a suffix
				// length counted from that text's own end.
				suffix = each.length() - LineUtils.wholeCharacter(each, each.length() - suffix, true);
			}
		}
		// The change is recorded on the view row passed in, not on the side line.
		return List.of(new LineChange(new ItemGroup(), prefix, text.length() - suffix, row, true));
	}

	int indexOf(int line, @NotNull DiffSide side)
	{
		return toUnifiedLine(line, side);
	}

	int combinedLineOf(int index, boolean unused)
	{
		return index;
	}

	int indexOfCombinedLine(int unified)
	{
		return unified;
	}

	/**	Returns the side's line at the unified line, else the nearest one in {@code direction}, else the other way.	*/
	int lineOf(int unified, @NotNull DiffSide side, int direction)
	{
		// With direction 1 and no side line at the row, rows are scanned downward first and then
		// upward from the same row. The result is -1 only when the side has no line at any row.
		for (int step : new int[] {direction, -direction})
		{
			for (int u = unified; u >= 0 && u < getLineCount(); u += step)
			{
				if (getSideLine(u, side) >= 0)
					return getSideLine(u, side);
			}
		}
		return -1;
	}
}
