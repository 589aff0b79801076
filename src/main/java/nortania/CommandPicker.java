/*
 * Edits a command line in one labelled text box. setCommand joins executable and parameters into
 * the box, and getCommandLine splits the text back into parts. validate checks those parts, and
 * store writes them into an OpenerEntry with ${name} variables replaced. Every edit fires a
 * change, and the box is enabled only while the field is active.
 */
package nortania;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Set;
import java.util.function.Function;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** A command-line field: the executable (quoted if it has spaces) followed by parameters with ${...} variables. */
public final class CommandPicker extends FieldBase
{
	private final Label label;
	private final Text text;
	private List<SettingKey> keys = List.of();

	public CommandPicker(@NotNull Set<SettingKey> keys, @NotNull String labelText, @NotNull BrowseMode owner, @NotNull Composite parent)
	{
		label = ControlFactory.createTextLabel(labelText + ":", parent);
		text = new Text(parent, SWT.BORDER | SWT.SINGLE);
		attachEditor(this, text);
		// Fires on every keystroke, so listeners see each intermediate text, not just the finished
		// one.
		text.addListener(SWT.Modify, e -> fireChange());
		setKeys(new ArrayList<>(keys));
	}

	/**	Sets the variables offered in the tool tip.	*/
	public void setKeys(@NotNull List<SettingKey> keys)
	{
		this.keys = keys;
		// Shows each key as its variable and label; an empty list sets null, which removes the
		// tool tip.
		text.setToolTipText(keys.isEmpty() ? null : "Variables: " + String.join(", ", keys.stream().map(k -> k.toVariable() + " = " + k.getLabel()).toList()));
	}

	public void setCommand(@Nullable String command, @Nullable String parameters)
	{
		// An executable with a space is wrapped in quotes so getCommandLine keeps it as one part,
		// e.g. C:\My Apps\x.exe with ${file} becomes "C:\My Apps\x.exe" ${file}.
		final String cmd = command == null ? "" : command.contains(" ") ? '"' + command + '"' : command;
		text.setText(parameters == null || parameters.isEmpty() ? cmd : cmd + " " + parameters);
	}

	/**	The command line split into the executable and the parameters, honouring double quotes.	*/
	public @NotNull List<String> getCommandLine()
	{
		final List<String> result = new ArrayList<>();
		final StringBuilder part = new StringBuilder();
		boolean quoted = false;
		// The appended space makes the last part end through the same branch as the others; e.g.
		// "a b" -x yields [a b, -x], quotes dropped and repeated spaces collapsed.
		for (char c : (text.getText().trim() + " ").toCharArray())
		{
			if (c == '"')
				quoted = !quoted;
			else if (c == ' ' && !quoted)
			{
				if (!part.isEmpty())
					result.add(part.toString());
				part.setLength(0);
			}
			else
				part.append(c);
		}
		return result;
	}

	/**	Fails if there is no command or a required variable is missing from the parameters.	*/
	public void validate(@NotNull List<String> commandLine, @NotNull Collection<SettingKey> required, @Nullable String hint) throws ValidationFailure
	{
		if (commandLine.isEmpty())
			throw new ValidationFailure(this, null, "No command configured.", hint);
		// The parameters are rejoined with single spaces, so a required variable counts as present
		// wherever it appears as a substring.
		final String parameters = String.join(" ", commandLine.subList(1, commandLine.size()));
		for (SettingKey key : required)
			if (!parameters.contains(key.toVariable()))
				throw new ValidationFailure(this, null, "The parameters lack " + key.toVariable() + ".", "It stands for the " + key.getLabel().toLowerCase() + ".");
	}

	/**	Stores the command line in the entry, the parameters with their variables mapped by {@code resolver}.	*/
	public void store(@NotNull OpenerEntry entry, @NotNull Function<String, String> resolver) throws ValidationFailure
	{
		final List<String> line = getCommandLine();
		// With no required keys this only checks that a command exists, so getFirst below always
		// has an element.
		validate(line, List.of(), null);
		entry.setCommand(line.getFirst());
		final String text = this.text.getText().trim();
		// Cuts from the raw text to keep the parameters' own quotes and spacing; e.g. "a b" -x:
		// the closing quote is at 4, so the rest from 5 trims to -x.
		final String parameters = text.substring(text.startsWith("\"") ? text.indexOf('"', 1) + 1 : line.getFirst().length()).trim();
		// Each ${word} is replaced by the resolver's value; a null value leaves the placeholder as
		// it stands, and quoteReplacement keeps any $ or \ in the value literal.
		entry.setParameters(java.util.regex.Pattern.compile("\\$\\{(\\w+)}").matcher(parameters).replaceAll(m -> {
			final String value = resolver.apply(m.group(1));
			return java.util.regex.Matcher.quoteReplacement(value != null ? value : m.group());
		}));
	}

	public void register(@NotNull EditorRegistry registry)
	{
		registry.register(this);
	}

	public @NotNull Control getLabel()
	{
		return label;
	}

	public @NotNull Control getField()
	{
		return text;
	}

	@Override
	public Control getLabelControl()
	{
		return label;
	}

	@NotNull
	@Override
	public Control getMainControl()
	{
		return text;
	}

	@Override
	protected void updateEnabled()
	{
		text.setEnabled(getActive());
	}
}
