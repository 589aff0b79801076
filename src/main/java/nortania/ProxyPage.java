/*
 * Edits a ProxyConfig as an options page. The constructor binds the enable option to the config,
 * createFields builds the host, port, user and password fields filled from the config, and
 * applyFields writes them back. runWhenAvailable must follow applyFields: it stores any new
 * password before running the caller's action. The password field is not filled from the config,
 * so leaving it blank stores nothing.
 */
package nortania;

import org.eclipse.swt.widgets.Composite;
import org.jetbrains.annotations.NotNull;

/** The proxy page: host, port, user and password of an HTTP proxy. */
public final class ProxyPage extends OptionsPage
{
	private final ProxyConfig config;
	private final String description;
	private final int widthHint;
	private final BrowseMode owner;
	private TextField host;
	private IntegerField port;
	private TextField user;
	private TextField password;
	/**
	 * Set by applyFields from the password field; runWhenAvailable stores it only when it is not
	 * null.
	 */
	private String newPassword;

	public ProxyPage(@NotNull ProxyConfig config, @NotNull String product, @NotNull String description, int widthHint, @NotNull BrowseMode owner)
	{
		super("Proxy");
		this.config = config;
		this.description = description;
		this.widthHint = widthHint;
		this.owner = owner;
		option("Use a proxy for " + product, config::isEnabled, config::setEnabled);
	}

	@Override
	protected void createFields(@NotNull Composite panel)
	{
		final org.eclipse.swt.widgets.Label label = ControlFactory.createWrappingLabel(description, panel);
		form.addRow(label);
		host = TextField.createSingle("Host", panel);
		host.setText(config.getHost());
		port = new IntegerField("Port", panel);
		port.setValue(config.getPort());
		user = TextField.createSingle("User", panel);
		user.setText(config.getUser());
		password = TextField.createSingle("Password", panel);
		password.getTextControl().setEchoChar('*');
		form.add(host).add(port).add(user).add(password);
		// -1 is SWT.DEFAULT, so the label wraps at widthHint while its height is computed.
		label.setLayoutData(new org.eclipse.swt.layout.GridData(widthHint, -1));
	}

	@Override
	public void configure(@NotNull ButtonCallback callback)
	{
		super.configure(callback);
		// The four fields are registered after the base options.
		for (Editor field : new Editor[] { host, port, user, password })
			callback.add(field);
	}

	@Override
	protected void applyFields()
	{
		config.setHost(host.getNonEmptyText());
		config.setPort(port.getIntValue());
		config.setUser(user.getNonEmptyText());
		newPassword = password.getNonEmptyText();
	}

	/**	Stores a newly entered password (which may need the password store) and then runs {@code action}.	*/
	public void runWhenAvailable(@NotNull Runnable action)
	{
		// With no new password the action runs at once; otherwise it runs as the callback of
		// setPhrase, after the password source has supplied the phrase.
		if (newPassword == null)
			action.run();
		else
			config.getPasswordSource().accept(config, owner, phrase -> phrase.setPhrase(newPassword, action));
	}
}
