package nortania;

import org.jetbrains.annotations.NotNull;

/**	Feature flags, set as system properties {@code nortania.<key>}.	*/
public final class ConfigFlags
{
	private ConfigFlags()
	{
	}

	public static boolean getBoolean(@NotNull String key, boolean defaultValue)
	{
		final String value = System.getProperty("nortania." + key);
		return value == null ? defaultValue : Boolean.parseBoolean(value);
	}
}
