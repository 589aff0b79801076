package nortania;

import java.util.LinkedHashSet;
import java.util.Set;

import org.jetbrains.annotations.NotNull;

/** The theme colour keys that code outside the theme files defines (e.g. "info"), in registration order. */
public final class ThemeRegistry
{
	private static final Set<ColorKey> keys = new LinkedHashSet<>();

	private ThemeRegistry()
	{
	}

	public static synchronized void register(@NotNull ColorKey key)
	{
		keys.add(key);
	}

	public static synchronized @NotNull Set<ColorKey> getKeys()
	{
		return Set.copyOf(keys);
	}
}
