package nortania;

import org.eclipse.swt.graphics.Point;
import org.jetbrains.annotations.Nullable;

/**
	Told where a context menu of a virtual list was requested: the row item (null below the last row) and the
	point in list coordinates (null if requested by keyboard).
*/
@FunctionalInterface
public interface PositionListener
{
	void onPosition(@Nullable Object item, @Nullable Point point);
}
