package nortania;

import java.util.Locale;

import org.jetbrains.annotations.NotNull;

/**
	The operating system and, on Linux, the desktop environment the UI runs on.
*/
public final class Platform
{
	// Fields ----------------------------------------------------------------------------------------------------------
	private static final String OS = System.getProperty("os.name", "").toLowerCase(Locale.ROOT);

	// Constructor -----------------------------------------------------------------------------------------------------
	private Platform()
	{
	}

	// Behaviour -------------------------------------------------------------------------------------------------------
	public static boolean isWindows()
	{
		return OS.startsWith("windows");
	}

	public static boolean isMac()
	{
		return OS.startsWith("mac");
	}

	public static boolean isLinux()
	{
		return OS.startsWith("linux");
	}

	/**
		The desktop environment in lower case ("gnome", "kde", "mate", "deepin", ...) from XDG_CURRENT_DESKTOP (first
		entry) or DESKTOP_SESSION; empty if unknown.
	*/
	public static @NotNull String getDesktop()
	{
		String desktop = System.getenv("XDG_CURRENT_DESKTOP");
		if (desktop==null || desktop.isEmpty())
			desktop = System.getenv("DESKTOP_SESSION");
		if (desktop==null)
			return "";
		int colon = desktop.indexOf(':');
		return (colon>=0 ? desktop.substring(0, colon) : desktop).trim().toLowerCase(Locale.ROOT);
	}
}
