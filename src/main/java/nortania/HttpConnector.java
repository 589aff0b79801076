package nortania;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.URL;
import java.net.URLConnection;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
	Opens HTTP connections, through the proxy of the preferences when one is enabled (else the system proxies).
*/
public final class HttpConnector
{
	// Fields ----------------------------------------------------------------------------------------------------------
	@Nullable
	private final ProxyConfig proxyConfig;

	// Constructor -----------------------------------------------------------------------------------------------------
	public HttpConnector(@Nullable ProxyConfig proxyConfig)
	{
		this.proxyConfig = proxyConfig;
	}

	// Behaviour -------------------------------------------------------------------------------------------------------
	@NotNull
	public URLConnection openConnection(@NotNull URL url, @NotNull ConnectionTimeouts timeouts, boolean allowSocksProxy) throws IOException
	{
		final Proxy proxy = proxyFor(allowSocksProxy);
		final URLConnection connection = proxy != null ? url.openConnection(proxy) : url.openConnection();
		connection.setConnectTimeout(timeouts.connectTimeout);
		connection.setReadTimeout(timeouts.readTimeout);
		connection.setUseCaches(false);
		return connection;
	}

	/**	The proxy of the preferences, or null to follow the system proxies (java.net.useSystemProxies).	*/
	@Nullable
	private Proxy proxyFor(boolean allowSocksProxy)
	{
		if (proxyConfig == null || !proxyConfig.isEnabled() || StringUtil.isEmpty(proxyConfig.getHost()))
			return null;
		final Proxy.Type type = allowSocksProxy && Config.getBoolean("http.proxy.useSocks", false) ? Proxy.Type.SOCKS : Proxy.Type.HTTP;
		return new Proxy(type, InetSocketAddress.createUnresolved(proxyConfig.getHost(), proxyConfig.getPort()));
	}
}
