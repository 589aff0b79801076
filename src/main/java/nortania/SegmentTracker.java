package nortania;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

/**	The marked ranges (e.g. changes) of one side of a text model, shifted on each edit.	*/
public final class SegmentTracker implements TextSegments
{
	@NotNull
	private final Side side;
	private final List<int[]> segments = new ArrayList<>();

	public SegmentTracker(@NotNull Side side)
	{
		this.side = side;
	}

	@NotNull
	public Side getSide()
	{
		return side;
	}

	public void add(int start, int end)
	{
		segments.add(new int[] {start, end});
	}

	/**	Returns the ranges as {start, end} pairs.	*/
	@NotNull
	public List<int[]> getSegments()
	{
		return segments;
	}

	@Override
	public void update(int start, int end, int length)
	{
		final int delta = length - (end - start);
		for (int[] segment : segments)
		{
			for (int i = 0; i < 2; i++)
			{
				if (segment[i] >= end)
					segment[i] += delta;
				else if (segment[i] > start)
					segment[i] = Math.min(segment[i], start + length);
			}
		}
		segments.removeIf(segment -> segment[1] < segment[0]);
	}

	@Override
	public void clear(@NotNull String text)
	{
		segments.clear();
	}
}
