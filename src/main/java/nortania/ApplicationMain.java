package nortania;

import java.io.IOException;
import java.lang.management.ManagementFactory;
import java.nio.file.Path;
import java.util.List;

import joptsimple.OptionException;
import joptsimple.OptionParser;
import joptsimple.OptionSet;
import joptsimple.OptionSpec;

import org.jetbrains.annotations.NotNull;

/**	The start of an application: parses the command line with jopt-simple ("--" ends the options) and runs.	*/
public abstract class ApplicationMain extends Bootstrap
{
	// Fields ----------------------------------------------------------------------------------------------------------
	private final String[] args;
	private final OptionParser parser = new OptionParser();
	private OptionSpec<Void> helpOption;

	// Constructor -----------------------------------------------------------------------------------------------------
	protected ApplicationMain(@NotNull String product, @NotNull String[] args)
	{
		super(product);
		this.args = args;
	}

	// Behaviour -------------------------------------------------------------------------------------------------------
	/**	Registers the options, parses the arguments and runs; a wrong option (or one given twice) prints the usage and exits with 1.	*/
	public final void start()
	{
		registerOptions(parser);
		try
		{
			run(parser.parse(args));
		}
		catch (OptionException e)
		{
			System.err.println(e.getMessage());
			finishUsage();
			System.exit(1);
		}
	}

	// Hooks -----------------------------------------------------------------------------------------------------------
	/**	Subclasses add their options after calling this (help: -h, -?, --help).	*/
	protected void registerOptions(@NotNull OptionParser parser)
	{
		helpOption = parser.acceptsAll(List.of("h", "?", "help"), "shows this help").forHelp();
	}

	protected abstract void run(@NotNull OptionSet options);

	// Support ---------------------------------------------------------------------------------------------------------
	protected final boolean isHelpRequested(@NotNull OptionSet options)
	{
		return options.has(helpOption);
	}

	/**	Prints the options after the usage lines the subclass printed.	*/
	protected final void finishUsage()
	{
		try
		{
			parser.printHelpOn(System.out);
		}
		catch (IOException e)
		{
			System.err.println(e.getMessage());
		}
	}

	/**	Logs the time since the JVM started, to follow the start-up.	*/
	protected final void initStartupMarker()
	{
		LoggerFactory.getLogger("startup").info("startup marker: " + ManagementFactory.getRuntimeMXBean().getUptime() + " ms");
	}

	/**	Logs where logs and settings go, and the system properties at debug level.	*/
	protected final void configureLogTargets(@NotNull AppContext context, @NotNull Logger logger)
	{
		logger.info("log directory: " + context.getLogRoot());
		LogHelper.logSystemProperties(logger, LogLevel2.debug);
	}

	protected static void migrateFile(@NotNull String fileName, @NotNull AppContext context, @NotNull Logger logger)
	{
		copyDefaultFile(fileName, context, logger);
	}

	protected static void copyFile(@NotNull String fileName, @NotNull Path from, @NotNull Path to, @NotNull Logger logger)
	{
		copyFileBetween(fileName, from, to, logger);
	}
}
