package nortania;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import org.jetbrains.annotations.NotNull;

/**	A range of offsets or lines, end exclusive.	*/
public final class TextRange
{
	public final int start;
	public final int end;

	public TextRange(int start, int end)
	{
		this.start = start;
		this.end = end;
	}

	/**	Returns the union of the ranges and {@code other}, sorted and merged.	*/
	@NotNull
	public static List<TextRange> combine(@NotNull List<TextRange> ranges, @NotNull TextRange other)
	{
		final List<TextRange> all = new ArrayList<>(ranges);
		all.add(other);
		all.sort(Comparator.comparingInt(range -> range.start));
		final List<TextRange> result = new ArrayList<>();
		for (TextRange range : all)
		{
			final TextRange last = result.isEmpty() ? null : result.getLast();
			if (last != null && range.start <= last.end)
				result.set(result.size() - 1, new TextRange(last.start, Math.max(last.end, range.end)));
			else if (range.start < range.end)
				result.add(range);
		}
		return result;
	}
}
