package nortania;

import java.util.function.Supplier;

/**
	Network timeouts from the configuration.
*/
public final class TimeoutSettings
{
	// Fields ----------------------------------------------------------------------------------------------------------
	/**	Read timeout in milliseconds (Config "http.read.timeout", default 30 s).	*/
	public static final Supplier<Integer> readTimeout = () -> Config.getInt("http.read.timeout", 0, Integer.MAX_VALUE, 30000);

	// Constructor -----------------------------------------------------------------------------------------------------
	private TimeoutSettings()
	{
	}
}
