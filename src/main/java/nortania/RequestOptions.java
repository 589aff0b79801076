package nortania;

/**
	Options of outgoing requests.
*/
public final class RequestOptions
{
	// Constructor -----------------------------------------------------------------------------------------------------
	private RequestOptions()
	{
	}

	// Behaviour -------------------------------------------------------------------------------------------------------
	/**	Whether a configured proxy may be used as SOCKS proxy (Config "http.proxy.socks", default false).	*/
	public static boolean isSocksProxyAllowed()
	{
		return Config.getBoolean("http.proxy.socks", false);
	}
}
