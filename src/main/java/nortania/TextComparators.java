package nortania;

import java.util.Comparator;
import java.util.function.Function;

import org.jetbrains.annotations.NotNull;

/** Comparators of texts. */
public final class TextComparators
{
	private TextComparators()
	{
	}

	/**	Compares the texts of the items in natural order (numbers by value, ignoring case).	*/
	public static <T> @NotNull Comparator<T> comparing(@NotNull Function<T, String> text)
	{
		return (a, b) -> CompareUtil.compareStrings(text.apply(a), text.apply(b));
	}
}
