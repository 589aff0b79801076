package nortania;

import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;

import org.jetbrains.annotations.NotNull;

/**
	Hands out the named loggers; one instance per name.
*/
public final class LoggerFactory
{
	// Fields ----------------------------------------------------------------------------------------------------------
	private static final ConcurrentMap<String, Logger> loggers = new ConcurrentHashMap<>();

	// Constructor -----------------------------------------------------------------------------------------------------
	private LoggerFactory()
	{
	}

	// Behaviour -------------------------------------------------------------------------------------------------------
	/**	Returns the logger with the given name, such as "nortania.license" or "startup".	*/
	@NotNull
	public static Logger getLogger(@NotNull String name)
	{
		return loggers.computeIfAbsent(name, Logger::new);
	}

	/**	Same as {@link #getLogger(String)}.	*/
	@NotNull
	public static Logger create(@NotNull String name)
	{
		return getLogger(name);
	}
}
