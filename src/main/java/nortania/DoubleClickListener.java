package nortania;

import org.jetbrains.annotations.NotNull;

/**
	Told when a row of a virtual list is double-clicked.
*/
@FunctionalInterface
public interface DoubleClickListener
{
	void notifyDoubleClick(@NotNull Object item, int x, int y);
}
