/*
 * Holds one text's lines as an unmodifiable list, with lookups by index and list equality.
 */
package nortania;

import java.util.List;

import org.jetbrains.annotations.NotNull;

/**	The immutable lines of a text, each with its line separator (the last one without).	*/
public final class LineStore
{
	// Fields ----------------------------------------------------------------------------------------------------------
	@NotNull
	private final List<String> lines;

	// Constructor -----------------------------------------------------------------------------------------------------
	private LineStore(@NotNull List<String> lines)
	{
		this.lines = lines;
	}

	// Behaviour -------------------------------------------------------------------------------------------------------
	@NotNull
	@SuppressWarnings("unchecked")
	public static LineStore of(@NotNull List<?> lines)
	{
		// List.copyOf takes an unmodifiable copy and throws on null elements. The cast is
		// unchecked, so a non-String element is accepted here and fails only when it is read as a
		// String.
		return new LineStore(List.copyOf((List<String>)lines));
	}

	/**	Same as {@link #of}.	*/
	@NotNull
	public static LineStore from(@NotNull List<String> lines)
	{
		return of(lines);
	}

	public int getLineCount()
	{
		return lines.size();
	}

	@NotNull
	public String getLine(int index)
	{
		return lines.get(index);
	}

	public boolean isEmpty()
	{
		return lines.isEmpty();
	}

	@NotNull
	public List<String> asList()
	{
		// The stored list is unmodifiable, so callers can read it but cannot change it.
		return lines;
	}

	@Override
	public boolean equals(Object other)
	{
		// Two stores are equal when their lines are equal, line breaks included, and hashCode
		// follows the same list.
		return other instanceof LineStore that && lines.equals(that.lines);
	}

	@Override
	public int hashCode()
	{
		return lines.hashCode();
	}
}
