/*
 * Installs, for the whole JVM, a TLS context whose trust manager accepts every certificate chain,
 * along with a host name verifier that accepts every host. These become the default SSLContext and
 * the HttpsURLConnection defaults.
 */
package nortania;

import java.security.GeneralSecurityException;
import java.security.cert.X509Certificate;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;
import javax.net.ssl.X509TrustManager;

/**	Turns off certificate and host name checks of HTTPS connections (Config "http.ssl.noVerify").	*/
public final class SslConfig
{
	private SslConfig()
	{
	}

	public static void disableVerification()
	{
		final TrustManager trustAll = new X509TrustManager()
		{
			public void checkClientTrusted(X509Certificate[] chain, String authType)
			{
			}

			public void checkServerTrusted(X509Certificate[] chain, String authType)
			{
			}

			public X509Certificate[] getAcceptedIssuers()
			{
				return new X509Certificate[0];
			}
		};
		// If no TLS context is available or it fails to initialize, the error is logged and the
		// earlier defaults stay in place.
		try
		{
			final SSLContext context = SSLContext.getInstance("TLS");
			context.init(null, new TrustManager[] {trustAll}, null);
			SSLContext.setDefault(context);
			HttpsURLConnection.setDefaultSSLSocketFactory(context.getSocketFactory());
			HttpsURLConnection.setDefaultHostnameVerifier((host, session) -> true);
		}
		catch (GeneralSecurityException e)
		{
			LoggerFactory.getLogger("sc.networking").error("Cannot disable SSL verification", e);
		}
	}
}
