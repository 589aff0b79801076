package nortania;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
	Options named after the product, such as {@code nortania.i18n}: read through {@link Config} (system property over
	{@code nortania.properties}) under the product-prefixed name, else under the bare name.
*/
public final class SystemProperties
{
	// Constructor -----------------------------------------------------------------------------------------------------
	private SystemProperties()
	{
	}

	// Behaviour -------------------------------------------------------------------------------------------------------
	/**
		The full key of the option {@code name}, e.g. {@code nortania.i18n}.
	*/
	public static @NotNull String getPropertyName(@NotNull String name)
	{
		return Config.getProduct() + "." + name;
	}

	public static @Nullable String getString(@NotNull String name, @Nullable String defaultValue)
	{
		final String value = get(name);
		return value != null ? value : defaultValue;
	}

	public static boolean getBoolean(@NotNull String name, boolean defaultValue)
	{
		final String key = Config.getProperty(getPropertyName(name)) != null ? getPropertyName(name) : name;
		return Config.getBoolean(key, defaultValue);
	}

	public static int getInt(@NotNull String name, int min, int max, int defaultValue)
	{
		final String key = Config.getProperty(getPropertyName(name)) != null ? getPropertyName(name) : name;
		return Config.getInt(key, min, max, defaultValue);
	}

	// Implementation --------------------------------------------------------------------------------------------------
	private static @Nullable String get(@NotNull String name)
	{
		final String value = Config.getProperty(getPropertyName(name));
		return value != null ? value : Config.getProperty(name);
	}
}
