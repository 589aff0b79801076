package nortania;

/**	Config "http.ssl.useSystemCAs": whether HTTPS trusts the certificate authorities of the operating system.	*/
final class UseSystemCAsProperty
{
	UseSystemCAsProperty(Bootstrap bootstrap)
	{
	}

	/**	The configured value, or {@code defaultValue} if unset.	*/
	boolean apply(boolean defaultValue)
	{
		return Config.getBoolean("http.ssl.useSystemCAs", defaultValue);
	}
}
