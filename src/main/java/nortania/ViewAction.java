/*
 * Action labelled "Proxy..." that builds a one-line summary of the connection's proxy settings and
 * shows it in an info dialog attached to the owner.
 */
package nortania;

import org.jetbrains.annotations.NotNull;

/**
	Shows the proxy through which the program connects to the internet (updates, licence).
*/
final class ViewAction extends AbstractAction
{
	private final FontPair connection;
	private final DialogOwner owner;

	ViewAction(@NotNull ServiceProvider services, @NotNull FontPair connection, @NotNull DialogOwner owner)
	{
		super("Proxy...");
		this.connection = connection;
		this.owner = owner;
	}

	@Override
	protected void execute()
	{
		final ProxyConfig proxy = connection.proxy();
		// Reads "No proxy is used." when the proxy is off or has no host; otherwise it reads e.g.
		// "Proxy host:8080, user x, password stored.", which tells only whether a password is
		// stored.
		final String text = !proxy.isEnabled() || proxy.getHost() == null ? "No proxy is used."
			: "Proxy " + proxy.getHost() + ":" + proxy.getPort() + (proxy.getUser() != null ? ", user " + proxy.getUser() : "")
				+ (connection.password().hasPhrase() ? ", password stored." : ".");
		Dialogs2.showInfo("proxy", "Proxy", text, null, true, owner);
	}
}
