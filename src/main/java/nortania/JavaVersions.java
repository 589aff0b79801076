package nortania;

import org.jetbrains.annotations.NotNull;

/**	Compares the running Java version.	*/
public final class JavaVersions
{
	private JavaVersions()
	{
	}

	/**	Whether the running Java feature version is at least {@code version} ("11", "17.0.2"...).	*/
	public static boolean isAtLeast(@NotNull String version)
	{
		return Runtime.version().compareToIgnoreOptional(Runtime.Version.parse(version)) >= 0;
	}
}
