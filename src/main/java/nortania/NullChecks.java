package nortania;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** Checks of values that validation has already made sure of. */
public final class NullChecks
{
	private NullChecks()
	{
	}

	public static @NotNull Object notNull(@Nullable Object value)
	{
		if (value == null)
			throw new IllegalStateException("unexpected null value");
		return value;
	}
}
