package nortania;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.jetbrains.annotations.NotNull;

/**
	Finds where a new window goes in an area: centred, cascaded down-right while another window starts at that point.
*/
public final class BoundsPacker
{
	private static final int STEP = 24;

	private final Rectangle area;
	private final List<Point> taken = new ArrayList<>();

	public BoundsPacker(@NotNull Rectangle area)
	{
		this.area = area;
	}

	/**	Adds the bounds of a window already in the area.	*/
	public void add(@NotNull Rectangle bounds)
	{
		taken.add(new Point(bounds.x, bounds.y));
	}

	/**	The location for a window of {@code size}.	*/
	@NotNull
	public Point pack(@NotNull Point size)
	{
		final Point p = new Point(area.x + Math.max(0, (area.width - size.x) / 2), area.y + Math.max(0, (area.height - size.y) / 2));
		while (isTaken(p) && p.x + STEP + size.x <= area.x + area.width && p.y + STEP + size.y <= area.y + area.height)
		{
			p.x += STEP;
			p.y += STEP;
		}
		return p;
	}

	private boolean isTaken(@NotNull Point p)
	{
		for (Point other : taken)
			if (Math.abs(other.x - p.x) < STEP / 2 && Math.abs(other.y - p.y) < STEP / 2)
				return true;
		return false;
	}
}
