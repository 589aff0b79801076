package nortania;

import org.jetbrains.annotations.NotNull;

/**	Writes the environment of this start to the log: locations, OS, Java, memory.	*/
public final class EnvironmentLog
{
	private EnvironmentLog()
	{
	}

	public static void log(@NotNull AppContext context, @NotNull Logger logger)
	{
		Bootstrap.logEnvironment(context, logger);
		logger.info("OS: " + System.getProperty("os.name") + " " + System.getProperty("os.version") + " " + System.getProperty("os.arch"));
		logger.info("Java: " + System.getProperty("java.vendor") + " " + Runtime.version());
		logger.info("max memory: " + Runtime.getRuntime().maxMemory() / (1024 * 1024) + " MB");
	}
}
