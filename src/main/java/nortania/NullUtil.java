package nortania;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
	Null checks for values that cannot be null.
*/
public final class NullUtil
{
	// Constructor -----------------------------------------------------------------------------------------------------
	private NullUtil()
	{
	}

	// Behaviour -------------------------------------------------------------------------------------------------------
	/**
		Returns {@code value}; throws if it is {@code null}.
	*/
	public static <T> @NotNull T notNull(@Nullable T value)
	{
		if (value == null)
			throw new NullPointerException("Unexpected null value");
		return value;
	}
}
