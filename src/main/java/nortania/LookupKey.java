package nortania;

import org.jetbrains.annotations.NotNull;

/**
	The key a text is translated by ("window.type.context"value""), plain and with the value escaped as a pattern.
*/
final class LookupKey
{
	// Fields ----------------------------------------------------------------------------------------------------------
	/**	The key as the mapping tables look it up.	*/
	@NotNull
	final String key;
	/**	The key with pattern characters escaped, as written to the mapping files.	*/
	@NotNull
	final String escapedKey;

	// Constructor -----------------------------------------------------------------------------------------------------
	LookupKey(@NotNull String key, @NotNull String escapedKey)
	{
		this.key = key;
		this.escapedKey = escapedKey;
	}

	// Super -----------------------------------------------------------------------------------------------------------
	@Override
	public String toString()
	{
		return key;
	}
}
