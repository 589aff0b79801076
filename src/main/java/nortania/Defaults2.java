package nortania;

import org.jetbrains.annotations.Nullable;

/**
	Null defaults.
*/
public final class Defaults2
{
	// Constructor -----------------------------------------------------------------------------------------------------
	private Defaults2()
	{
	}

	// Behaviour -------------------------------------------------------------------------------------------------------
	/**	The value, or the default if the value is null.	*/
	public static <T> T orDefault(@Nullable T value, T defaultValue)
	{
		return value != null ? value : defaultValue;
	}

	/**	Same as {@link #orDefault}.	*/
	public static <T> T firstNonNull(@Nullable T value, T defaultValue)
	{
		return orDefault(value, defaultValue);
	}
}
