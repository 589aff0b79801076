package nortania;

/** Texts of the proxy page. */
public final class ProxyTexts
{
	private ProxyTexts()
	{
	}

	/**	What the proxy serves, completing "The proxy is used for the ...".	*/
	public static String getUsage()
	{
		return "update check and crash reports";
	}
}
