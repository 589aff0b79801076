package nortania;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintStream;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardOpenOption;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
	Where the loggers write: stderr until the start configures a log file with {@link #configure}. Also writes
	environment sections (class path, system properties) to a logger.
*/
public final class LogHelper
{
	// Constants -------------------------------------------------------------------------------------------------------
	private static final DateTimeFormatter TIME_FORMAT = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss.SSS");
	private static final String SECTION_LINE = "--------------------------------------------------------------------------------";

	// Fields ----------------------------------------------------------------------------------------------------------
	/**	The stream written to; stderr until configured.	*/
	private static PrintStream out = System.err;

	/**	The least severe level written; the system property "nortania.logLevel" may set it at start.	*/
	private static volatile LogLevel2 threshold = toLevel(System.getProperty("nortania.logLevel", "info"));

	// Constructor -----------------------------------------------------------------------------------------------------
	private LogHelper()
	{
	}

	// Configuration ---------------------------------------------------------------------------------------------------
	/**
		Sends all further messages to the given file (appending; its directory is created), or back to stderr if
		null, and sets the least severe level to write. If the file cannot be opened, logging stays where it was.
	*/
	public static synchronized void configure(@Nullable Path logFile, @NotNull LogLevel2 threshold)
	{
		LogHelper.threshold = threshold;

		PrintStream target = System.err;
		if (logFile!=null)
		{
			try
			{
				if (logFile.getParent()!=null)
					Files.createDirectories(logFile.getParent());
				final OutputStream stream = Files.newOutputStream(logFile, StandardOpenOption.CREATE, StandardOpenOption.APPEND);
				target = new PrintStream(stream, true, StandardCharsets.UTF_8);
			}
			catch (IOException e)
			{
				write(LogLevel2.error, "log", "Cannot write log file " + logFile, e);
				return;
			}
		}

		final PrintStream previous = out;
		out = target;
		if (previous!=System.err)
			previous.close();
	}

	/**	Returns whether messages at the given level are written.	*/
	public static boolean isEnabled(@NotNull LogLevel2 level)
	{
		return level.isAtLeast(threshold);
	}

	// Writing ---------------------------------------------------------------------------------------------------------
	/**	Writes one message, if its level is enabled: time, level, thread, logger name, message, stack trace.	*/
	public static synchronized void write(@NotNull LogLevel2 level, @NotNull String loggerName, @Nullable String message,
			@Nullable Throwable throwable)
	{
		if (!isEnabled(level))
			return;

		out.println(LocalDateTime.now().format(TIME_FORMAT) + " " + level.getLabel() + " [" + Thread.currentThread().getName()
				+ "] " + loggerName + ": " + message);
		if (throwable!=null)
			throwable.printStackTrace(out);
		out.flush();
	}

	// Sections --------------------------------------------------------------------------------------------------------
	/**
		Writes a separator line that opens a section.

		@param	level
				A {@link LogLevel2}, or a constant of another level type with a matching name ("INFO", "WARN"...).
	*/
	public static void beginSection(@NotNull Logger logger, @NotNull Object level)
	{
		logger.log(toLevel(level), SECTION_LINE, null);
	}

	/**	Writes a separator line that closes a section; the level as in {@link #beginSection}.	*/
	public static void endSection(@NotNull Logger logger, @NotNull Object level)
	{
		logger.log(toLevel(level), SECTION_LINE, null);
	}

	/**	Writes the class path of the class loader at info level.	*/
	public static void logClassLoader(@Nullable ClassLoader classLoader, @NotNull Logger logger)
	{
		logClassLoader(classLoader, logger, LogLevel2.info);
	}

	/**	Writes the class path of the class loader (its URLs, or else java.class.path); the level as in {@link #beginSection}.	*/
	public static void logClassLoader(@Nullable ClassLoader classLoader, @NotNull Logger logger, @NotNull Object level)
	{
		final LogLevel2 logLevel = toLevel(level);
		logger.log(logLevel, "Class loader: " + classLoader, null);
		if (classLoader instanceof URLClassLoader urlClassLoader)
		{
			for (URL url : urlClassLoader.getURLs())
				logger.log(logLevel, "  " + url, null);
		}
		else
		{
			for (String entry : System.getProperty("java.class.path", "").split(File.pathSeparator))
				if (!entry.isEmpty())
					logger.log(logLevel, "  " + entry, null);
		}
	}

	/**	Writes all system properties sorted by key; the level as in {@link #beginSection}.	*/
	public static void logSystemProperties(@NotNull Logger logger, @NotNull Object level)
	{
		final LogLevel2 logLevel = toLevel(level);
		final Map<String, String> sorted = new TreeMap<>();
		for (String key : System.getProperties().stringPropertyNames())
			sorted.put(key, System.getProperty(key));

		logger.log(logLevel, "System properties:", null);
		sorted.forEach((key, value) -> logger.log(logLevel, "  " + key + "=" + value, null));
	}

	// Implementation --------------------------------------------------------------------------------------------------
	/**	Maps a level of any level type to a {@link LogLevel2} by name; unknown names give info.	*/
	@NotNull
	static LogLevel2 toLevel(@NotNull Object level)
	{
		if (level instanceof LogLevel2 level2)
			return level2;

		return switch (String.valueOf(level).toLowerCase(Locale.ROOT))
		{
			case "error", "severe", "fatal" -> LogLevel2.error;
			case "warn", "warning" -> LogLevel2.warning;
			case "debug", "fine" -> LogLevel2.debug;
			case "trace", "finer", "finest", "all" -> LogLevel2.trace;
			default -> LogLevel2.info;
		};
	}
}
