package nortania;

import org.jetbrains.annotations.Nullable;

/** Told after a filter was applied to a table. */
@FunctionalInterface
public interface FilterCallback
{
	void filterApplied(@Nullable String filter);
}
