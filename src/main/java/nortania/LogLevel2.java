package nortania;

import org.jetbrains.annotations.NotNull;

/**
	The severity of a log message, most severe first. A logger writes a message when its level is at least as severe
	as the threshold set in {@link LogHelper}.
*/
public enum LogLevel2
{
	error("ERROR"),
	warning("WARN"),
	info("INFO"),
	debug("DEBUG"),
	trace("TRACE");

	// Constants -------------------------------------------------------------------------------------------------------
	/**	The level at which routine events (such as invoked actions) are logged.	*/
	public static final LogLevel2 STANDARD = info;

	// Fields ----------------------------------------------------------------------------------------------------------
	/**	The label written in front of each message.	*/
	private final String label;

	// Constructor -----------------------------------------------------------------------------------------------------
	LogLevel2(@NotNull String label)
	{
		this.label = label;
	}

	// Behaviour -------------------------------------------------------------------------------------------------------
	/**	Writes the message to the logger at this level.	*/
	public void log(@NotNull Logger logger, @NotNull String message)
	{
		logger.log(this, message, null);
	}

	/**	Returns whether a message at this level passes the given threshold.	*/
	public boolean isAtLeast(@NotNull LogLevel2 threshold)
	{
		return ordinal()<=threshold.ordinal();
	}

	/**	The label written in front of each message.	*/
	@NotNull
	public String getLabel()
	{
		return label;
	}
}
