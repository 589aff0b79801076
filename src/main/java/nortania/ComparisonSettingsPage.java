/*
 * Builds the Comparison options page. Three boolean options are read from and written to the view
 * and filter backends. The external tool command is stored under "command" in the tools backend.
 * createFields must run before configure, which registers the field it creates.
 */
package nortania;

import org.eclipse.swt.widgets.Composite;
import org.jetbrains.annotations.NotNull;

/** The "Comparison" page: view and filter options and an external diff tool. */
public final class ComparisonSettingsPage extends OptionsPage
{
	private final OptionsBackend tools;
	private TextField command;

	public ComparisonSettingsPage(@NotNull OptionsBackend view, @NotNull OptionsBackend filter, @NotNull OptionsBackend tools, @NotNull DialogOwner owner)
	{
		super("Comparison");
		this.tools = tools;
		// Line numbers default to shown; both ignore options default to off.
		option("Show line numbers", () -> view.getBoolean("showLineNumbers", true), v -> view.putBoolean("showLineNumbers", v));
		option("Ignore whitespace", () -> filter.getBoolean("ignoreWhitespace", false), v -> filter.putBoolean("ignoreWhitespace", v));
		option("Ignore case", () -> filter.getBoolean("ignoreCase", false), v -> filter.putBoolean("ignoreCase", v));
	}

	@Override
	protected void createFields(@NotNull Composite panel)
	{
		command = TextField.createSingle("External diff tool (${left} ${right})", panel);
		command.setText(tools.getString("command", ""));
		form.addRow(command);
	}

	@Override
	public void configure(@NotNull ButtonCallback callback)
	{
		super.configure(callback);
		callback.add(command);
	}

	@Override
	protected void applyFields()
	{
		// The text is stored as typed, an empty string included.
		tools.put("command", command.getText());
	}
}
