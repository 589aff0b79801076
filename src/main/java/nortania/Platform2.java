package nortania;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Locale;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
	The operating system the program runs on (from the system property os.name), and the user-interface conventions
	that follow from it.
*/
public final class Platform2
{
	// Constants -------------------------------------------------------------------------------------------------------
	private static final String OS_NAME = System.getProperty("os.name", "").toLowerCase(Locale.ROOT);
	private static final boolean WINDOWS = OS_NAME.startsWith("windows");
	private static final boolean MAC = OS_NAME.startsWith("mac") || OS_NAME.startsWith("darwin");
	private static final boolean LINUX = OS_NAME.startsWith("linux");

	/**	The oldest macOS major version that is supported.	*/
	private static final int MIN_MAC_OS_MAJOR = 11;

	// Constructor -----------------------------------------------------------------------------------------------------
	private Platform2()
	{
	}

	// Operating system ------------------------------------------------------------------------------------------------
	public static boolean isWindows()
	{
		return WINDOWS;
	}

	public static boolean isMac()
	{
		return MAC;
	}

	/**	Same as {@link #isMac()}.	*/
	public static boolean isMacOs()
	{
		return isMac();
	}

	public static boolean isLinux()
	{
		return LINUX;
	}

	/**	Whether the system is a Unix (Linux, macOS, BSD...): anything but Windows.	*/
	public static boolean isUnix()
	{
		return !WINDOWS;
	}

	/**	Whether SWT draws with GTK: every Unix but macOS.	*/
	public static boolean isGtk()
	{
		return isUnix() && !MAC;
	}

	/**	Whether this is a macOS older than the oldest supported version.	*/
	public static boolean isUnsupportedMacOs()
	{
		if (!MAC)
			return false;

		final String version = System.getProperty("os.version", "");
		final int dot = version.indexOf('.');
		try
		{
			return Integer.parseInt(dot>=0 ? version.substring(0, dot) : version)<MIN_MAC_OS_MAJOR;
		}
		catch (NumberFormatException e)
		{
			return false;
		}
	}

	/**
		Whether the program runs restricted (in the macOS app sandbox, or with -Dnortania.restricted=true): then the
		menus leave out the commands that change the installation or the preferences.
	*/
	public static boolean isRestricted()
	{
		return Boolean.getBoolean("nortania.restricted") || (MAC && System.getenv("APP_SANDBOX_CONTAINER_ID")!=null);
	}

	/**	Describes the Windows Subsystem for Linux the program runs in, or "no".	*/
	@NotNull
	public static String getWslInfo()
	{
		if (!LINUX)
			return "no";

		final String distribution = System.getenv("WSL_DISTRO_NAME");
		if (distribution!=null)
			return "yes (" + distribution + ")";

		try
		{
			final String release = Files.readString(Path.of("/proc/sys/kernel/osrelease"), StandardCharsets.UTF_8).trim();
			return release.toLowerCase(Locale.ROOT).contains("microsoft") ? "yes (" + release + ")" : "no";
		}
		catch (IOException | RuntimeException e)
		{
			return "no";
		}
	}

	/**	The name of the Linux desktop or window manager (such as "GNOME" or "i3"), or null if unknown.	*/
	@Nullable
	public static String getWindowManagerName()
	{
		if (!LINUX)
			return null;

		final String desktop = System.getenv("XDG_CURRENT_DESKTOP");
		return desktop!=null && !desktop.isEmpty() ? desktop : System.getenv("DESKTOP_SESSION");
	}

	// User-interface conventions --------------------------------------------------------------------------------------
	/**	Whether check marks in lists are drawn as text symbols (macOS) rather than painted boxes.	*/
	public static boolean usesTextCheckbox()
	{
		return MAC;
	}

	/**	Whether lists alternate their row background (macOS and GTK do, Windows does not).	*/
	public static boolean usesRowStriping()
	{
		return !WINDOWS;
	}

	/**	Whether the popup symbol of toolbar buttons is the caret, because the fonts lack the down arrowhead (Windows).	*/
	public static boolean useCaretPopupSymbol()
	{
		return WINDOWS;
	}

	/**	Whether a text field selects all its text when it first gets the focus (Windows convention).	*/
	public static boolean selectOnFocus()
	{
		return WINDOWS;
	}

	/**	Whether text widgets need the Command+Home/End/Up/Down key bindings added (macOS).	*/
	public static boolean needsTextNavigationKeys()
	{
		return MAC;
	}

	/**	Whether a slider takes the focus when used and must give it back (GTK).	*/
	public static boolean needsFocusRestore()
	{
		return isGtk();
	}
}
