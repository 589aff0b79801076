/*
 * Wraps an action identifier string in a value type whose equality and hash code follow the
 * string, so ids compare and hash by content; instances come from the of factory.
 */
package nortania;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A `ActionId` is an identifier for an action.
 */

public final class ActionId
	{
	private final String value;

	public static ActionId of(@NotNull final String value)
		{
		return new ActionId(value);
		}

	private ActionId(final String value)
		{
		this.value = value;
		}

	@Override
	public String toString()
		{
		return value;
		}

	@Override
	public int hashCode()
		{
		// Relies on value being non-null, which of declares; a null value would make hashCode and
		// equals throw.
		return value.hashCode();
		}

	@Override
	public boolean equals(@Nullable final Object obj)
		{
		if (obj == null)
			return false;
		if (obj.getClass() != getClass())
			return false;

		final ActionId other = (ActionId)obj;
		return value.equals(other.value);
		}

	public String getValue()
		{
		return value;
		}
	}
