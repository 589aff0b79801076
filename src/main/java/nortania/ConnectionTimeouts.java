package nortania;

/**
	Connect and read timeouts of an HTTP request, in milliseconds (0 = none).
*/
public final class ConnectionTimeouts
{
	// Fields ----------------------------------------------------------------------------------------------------------
	public final int connectTimeout;
	public final int readTimeout;

	// Constructor -----------------------------------------------------------------------------------------------------
	public ConnectionTimeouts(int connectTimeout, int readTimeout)
	{
		this.connectTimeout = connectTimeout;
		this.readTimeout = readTimeout;
	}
}
