package nortania;

import org.jetbrains.annotations.NotNull;

/**
	The name of a theme colour (e.g. {@code "table.auxiliary.foreground"}); the theme resolves it to a colour when
	painting.
*/
public final class ColorKey
{
	// Fields ----------------------------------------------------------------------------------------------------------
	private final String key;

	// Constructor -----------------------------------------------------------------------------------------------------
	public ColorKey(@NotNull String key)
	{
		this.key = key;
	}

	// Behaviour -------------------------------------------------------------------------------------------------------
	@NotNull
	public String getKey()
	{
		return key;
	}

	@Override
	public boolean equals(Object obj)
	{
		return obj instanceof ColorKey other && other.key.equals(key);
	}

	@Override
	public int hashCode()
	{
		return key.hashCode();
	}

	@Override
	public String toString()
	{
		return key;
	}
}
