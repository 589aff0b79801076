package nortania;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
	A named logger, obtained from {@link LoggerFactory}. Messages go to {@link LogHelper}, which writes them to the
	log the start configures (stderr until then).
*/
public final class Logger
{
	// Fields ----------------------------------------------------------------------------------------------------------
	/**	The logger name, written with each message.	*/
	private final String name;

	// Constructor -----------------------------------------------------------------------------------------------------
	Logger(@NotNull String name)
	{
		this.name = name;
	}

	// Accessors -------------------------------------------------------------------------------------------------------
	@NotNull
	public String getName()
	{
		return name;
	}

	public boolean isDebugEnabled()
	{
		return LogHelper.isEnabled(LogLevel2.debug);
	}

	/**	Same as {@link #isDebugEnabled()}.	*/
	public boolean isEnabled()
	{
		return isDebugEnabled();
	}

	public boolean isTraceEnabled()
	{
		return LogHelper.isEnabled(LogLevel2.trace);
	}

	// Behaviour -------------------------------------------------------------------------------------------------------
	/**	Writes the message (and the stack trace of the throwable, if any) at the given level.	*/
	public void log(@NotNull LogLevel2 level, @Nullable String message, @Nullable Throwable throwable)
	{
		LogHelper.write(level, name, message, throwable);
	}

	public void trace(@Nullable String message, @Nullable Throwable throwable)
	{
		log(LogLevel2.trace, message, throwable);
	}

	public void debug(@Nullable String message)
	{
		log(LogLevel2.debug, message, null);
	}

	public void debug(@Nullable String message, @Nullable Throwable throwable)
	{
		log(LogLevel2.debug, message, throwable);
	}

	/**	Same as {@link #debug(String, Throwable)}.	*/
	public void d(@Nullable String message, @Nullable Throwable throwable)
	{
		debug(message, throwable);
	}

	public void info(@Nullable String message)
	{
		log(LogLevel2.info, message, null);
	}

	public void warn(@Nullable String message)
	{
		log(LogLevel2.warning, message, null);
	}

	public void warn(@Nullable String message, @Nullable Throwable throwable)
	{
		log(LogLevel2.warning, message, throwable);
	}

	/**	Logs a warning with the stack trace of the throwable (often a fresh one that shows where we are).	*/
	public void warnWithTrace(@Nullable String message, @NotNull Throwable trace)
	{
		warn(message, trace);
	}

	/**	Logs a warning for an exception that was handled.	*/
	public void warnException(@NotNull Throwable throwable)
	{
		warn(String.valueOf(throwable), throwable);
	}

	public void error(@Nullable String message)
	{
		log(LogLevel2.error, message, null);
	}

	public void error(@Nullable String message, @Nullable Throwable throwable)
	{
		log(LogLevel2.error, message, throwable);
	}

	public void error(@NotNull Throwable throwable)
	{
		error(String.valueOf(throwable), throwable);
	}

	/**	Same as {@link #error(String)}.	*/
	public void e(@Nullable String message)
	{
		error(message);
	}

	/**	Same as {@link #error(String, Throwable)}.	*/
	public void e(@Nullable String message, @Nullable Throwable throwable)
	{
		error(message, throwable);
	}

	@Override
	public String toString()
	{
		return "Logger[" + name + "]";
	}
}
