/*
 * Picks the running operating system once, when the enum loads, and builds its native-library key
 * from the system's tag plus the JVM architecture.
 */
package nortania;

import java.util.Locale;

import org.jetbrains.annotations.NotNull;

/**	The operating system this runs on; {@link #platformKey} names its native-library directory.	*/
public enum OsInfo
{
	WINDOWS("win32"), MAC("macosx"), LINUX("linux");

	public static final OsInfo CURRENT = Platform2.isWindows() ? WINDOWS : Platform2.isMac() ? MAC : LINUX;

	private final String key;

	OsInfo(String key)
	{
		this.key = key;
	}

	/**	E.g. "linux-x86_64".	*/
	@NotNull
	public String platformKey()
	{
		final String arch = System.getProperty("os.arch", "").toLowerCase(Locale.ROOT);
		// On amd64, LINUX gives "linux-x86_64"; other architectures pass through lowercased.
		return key + "-" + (arch.equals("amd64") ? "x86_64" : arch);
	}

	public static boolean isWindows()
	{
		return CURRENT == WINDOWS;
	}

	public static boolean isMacOs()
	{
		return CURRENT == MAC;
	}

	public static boolean isLinux()
	{
		return CURRENT == LINUX;
	}
}
