/*
 * Reads and writes the proxy settings as keyed entries of an options backend, passing a default
 * for each read. It also hands out the password source given at construction, which ProxyPage uses
 * to store a newly entered password.
 */
package nortania;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
	The proxy settings ({@code proxySettings} in {@code preferences.yml}); the password is kept apart, see
	{@link PasswordSource}.
*/
public final class ProxyConfig
{
	// Fields ----------------------------------------------------------------------------------------------------------
	private final OptionsBackend node;
	/**
	 * Kept apart from the backend node; getPasswordSource returns this same instance.
	 */
	private final PasswordSource passwords;

	// Constructor -----------------------------------------------------------------------------------------------------
	public ProxyConfig(@NotNull OptionsBackend node, @NotNull PasswordSource passwords)
	{
		this.node = node;
		this.passwords = passwords;
	}

	// Behaviour -------------------------------------------------------------------------------------------------------
	public boolean isEnabled()
	{
		// The second argument is the default handed to the backend: false here, null for host and
		// user, and 8080 for the port.
		return node.get("enabled", false);
	}

	public void setEnabled(boolean enabled)
	{
		node.putBoolean("enabled", enabled);
	}

	public @Nullable String getHost()
	{
		// The cast to String selects the string overload of get, so null goes to the backend as
		// the default.
		return node.get("host", (String)null);
	}

	public void setHost(@Nullable String host)
	{
		node.put("host", host);
	}

	public int getPort()
	{
		return node.get("port", 8080);
	}

	public void setPort(int port)
	{
		node.putInt("port", port);
	}

	public @Nullable String getUser()
	{
		return node.get("user", (String)null);
	}

	public void setUser(@Nullable String user)
	{
		node.put("user", user);
	}

	public @NotNull PasswordSource getPasswordSource()
	{
		return passwords;
	}
}
