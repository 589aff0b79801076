package nortania;

/**	The connection settings the view actions use: proxy configuration and proxy password.	*/
public record FontPair(ProxyConfig proxy, PassPhrase password)
{
}
