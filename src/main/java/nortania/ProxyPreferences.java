package nortania;

import org.jetbrains.annotations.NotNull;

/**	The preferences as the actions use them: proxy settings and password, crash-report telemetry.	*/
@FunctionalInterface
public interface ProxyPreferences
{
	@NotNull
	Preferences get();

	default ProxyConfig getProxySettings()
	{
		return get().getProxySettings();
	}

	@NotNull
	default PassPhrase getProxyPassword()
	{
		return get().getProxyPassword();
	}

	default Telemetry getStacktraces()
	{
		return get().getStacktraces();
	}
}
