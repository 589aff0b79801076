/*
 * Flips the proxy's enabled flag and mirrors it as the selected state; refresh re-reads the flag
 * so changes made elsewhere show, and the action stays disabled while no proxy host is set.
 */
package nortania;

import org.jetbrains.annotations.NotNull;

/**
	Switches the configured proxy on or off, as check item if {@code checkable}.
*/
final class ToggleViewAction extends AbstractAction
{
	private final ProxyConfig proxy;

	ToggleViewAction(@NotNull ServiceProvider services, @NotNull FontPair connection, @NotNull DialogOwner owner, boolean checkable)
	{
		super("Use Proxy");
		proxy = connection.proxy();
		setCheckable(checkable);
		setSelected(proxy.isEnabled());
	}

	@Override
	protected void refresh()
	{
		super.refresh();
		setSelected(proxy.isEnabled());
	}

	@Override
	protected boolean computeEnabled()
	{
		return proxy.getHost() != null;
	}

	@Override
	protected void perform()
	{
		proxy.setEnabled(!proxy.isEnabled());
		setSelected(proxy.isEnabled());
	}
}
