package nortania;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
	The build an update starts from: recorded by the application at start (with the updater class it launches) and by
	the updater process itself.
*/
public final class SourceVersion
{
	// Fields ----------------------------------------------------------------------------------------------------------
	private static volatile int build = -1;
	@Nullable
	private static volatile String majorVersion;
	@Nullable

	// Constructor -----------------------------------------------------------------------------------------------------
	private SourceVersion()
	{
	}

	// Behaviour -------------------------------------------------------------------------------------------------------
	/**	Records the running build and the main class of the updater process.	*/
	public static void configure(@NotNull VersionInfo version, @NotNull Logger logger, @NotNull String updaterClass)
	{
		record(version, logger, updaterClass);
	}

	/**	Records the running build; {@code source} names who records it (the updater class, or "?" in the updater).	*/
	public static void record(@NotNull VersionInfo version, @NotNull Logger logger, @NotNull String source)
	{
		build = version.getBuildNumber();
		majorVersion = version.getVersionNumber();
		logger.info("source version " + majorVersion + " build " + build + " (" + source + ")");
	}

	/**	The recorded build number, -1 if none was recorded.	*/
	public static int getBuild()
	{
		return build;
	}

	@Nullable
	public static String getMajorVersion()
	{
		return majorVersion;
	}
}
