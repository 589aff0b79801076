package nortania;

import org.jetbrains.annotations.NotNull;

/**	A {@link StateCustomizer} as the contents model calls it: adjusts which lines of a compare are visible.	*/
@FunctionalInterface
public interface Selector extends StateCustomizer
{
	@NotNull
	default LineVisibility apply(@NotNull LineIndexer lines, @NotNull LineVisibility visibility)
	{
		return customize(lines, visibility);
	}
}
