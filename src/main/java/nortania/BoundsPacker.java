package nortania;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.jetbrains.annotations.NotNull;

/**
	Finds where a new window goes in an area: centred if no window is there, else cascaded down-right from the window
	that starts lowest, and further while another window starts at that point (past the area's edge, from its top left).
*/
public final class BoundsPacker
{
	private static final int STEP = 24;

	private final Rectangle area;
	private final List<Rectangle> taken = new ArrayList<>();

	public BoundsPacker(@NotNull Rectangle area)
	{
		this.area = area;
	}

	/**	Adds the bounds of a window already in the area.	*/
	public void add(@NotNull Rectangle bounds)
	{
		taken.add(bounds);
	}

	/**	The location for a window of {@code size}.	*/
	@NotNull
	public Point pack(@NotNull Point size)
	{
		final Point p = new Point(area.x + Math.max(0, (area.width - size.x) / 2), area.y + Math.max(0, (area.height - size.y) / 2));
		boolean covered = false;
		Rectangle lowest = null;
		for (Rectangle other : taken)
		{
			covered |= other.intersects(p.x, p.y, size.x, size.y);
			if (lowest == null || other.x + other.y > lowest.x + lowest.y)
				lowest = other;
		}
		if (covered)
		{
			p.x = Math.max(area.x, Math.min(lowest.x + STEP, area.x + area.width - size.x));
			p.y = Math.max(area.y, Math.min(lowest.y + STEP, area.y + area.height - size.y));
		}
		boolean wrapped = false;
		while (isTaken(p))
			if (p.x + STEP + size.x <= area.x + area.width && p.y + STEP + size.y <= area.y + area.height)
			{
				p.x += STEP;
				p.y += STEP;
			}
			else if (!wrapped)
			{
				// the cascade reached the area's edge: it starts again at the top left, not exactly over the window there
				wrapped = true;
				p.x = area.x;
				p.y = area.y;
			}
			else
				break;
		return p;
	}

	private boolean isTaken(@NotNull Point p)
	{
		for (Rectangle other : taken)
			if (Math.abs(other.x - p.x) < STEP / 2 && Math.abs(other.y - p.y) < STEP / 2)
				return true;
		return false;
	}
}
