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
		final URLConnection connection = proxy != null ? url.openConnection(proxy) : openWithSystemProxy(url, allowSocksProxy);
		connection.setConnectTimeout(timeouts.connectTimeout);
		connection.setReadTimeout(timeouts.readTimeout);
		connection.setUseCaches(false);
		return connection;
	}

	/**
		The HTTP proxy of the preferences, or null to follow the system proxies (java.net.useSystemProxies), which may
		be SOCKS proxies only where the caller allows it.
	*/
	@Nullable
	private Proxy proxyFor(boolean allowSocksProxy)
	{
		if (proxyConfig == null || !proxyConfig.isEnabled() || StringUtil.isEmpty(proxyConfig.getHost()))
			return null;
		return new Proxy(Proxy.Type.HTTP, InetSocketAddress.createUnresolved(proxyConfig.getHost(), proxyConfig.getPort()));
	}

	@NotNull
	private static URLConnection openWithSystemProxy(@NotNull URL url, boolean allowSocksProxy) throws IOException
	{
		if (allowSocksProxy)
			return url.openConnection();
		for (Proxy proxy : java.net.ProxySelector.getDefault().select(java.net.URI.create(url.toString())))
			if (proxy.type() != Proxy.Type.SOCKS)
				return url.openConnection(proxy);
		return url.openConnection(Proxy.NO_PROXY);
	}
}
