package nortania;

import org.jetbrains.annotations.NotNull;

/**
	The operating system as sent to licence servers.
*/
public final class OperatingSystem
{
	// Constructor -----------------------------------------------------------------------------------------------------
	private OperatingSystem()
	{
	}

	// Behaviour -------------------------------------------------------------------------------------------------------
	/**	Name and version, e.g. "Linux 6.8.0".	*/
	@NotNull
	public static String getName()
	{
		return System.getProperty("os.name", "?") + " " + System.getProperty("os.version", "?");
	}
}
