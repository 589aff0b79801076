/*
 * Holds two strings, the text to replace and the text that replaces it, with value equality so
 * pairs can be compared and kept in hashed collections.
 */
package nortania;

import java.util.Objects;

import org.jetbrains.annotations.NotNull;

/**
	A rename pair: text to replace and its replacement, as remembered by the multi-rename.
*/
public final class FilePair
{
	// Fields ----------------------------------------------------------------------------------------------------------
	final @NotNull String from;
	final @NotNull String to;

	// Constructor -----------------------------------------------------------------------------------------------------
	public FilePair(@NotNull String from, @NotNull String to)
	{
		this.from = from;
		this.to = to;
	}

	// Behaviour -------------------------------------------------------------------------------------------------------
	public @NotNull String getFrom()
	{
		return from;
	}

	public @NotNull String getTo()
	{
		return to;
	}

	@Override
	public boolean equals(Object obj)
	{
		// Two pairs are equal only when both strings match; the pattern check also gives false for
		// null or another type.
		return obj instanceof FilePair other && from.equals(other.from) && to.equals(other.to);
	}

	@Override
	public int hashCode()
	{
		// Built from the same two fields as equals, so equal pairs hash alike.
		return Objects.hash(from, to);
	}

	@Override
	public String toString()
	{
		// A pair replacing "a" with "b" prints as "a -> b".
		return from + " -> " + to;
	}
}
