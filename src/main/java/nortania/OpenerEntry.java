package nortania;

import java.util.LinkedHashSet;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
	An external command: the program and its parameters, which may contain placeholders ({@link Placeholders}).
*/
public final class OpenerEntry
{
	// Fields ----------------------------------------------------------------------------------------------------------
	private static final Pattern PLACEHOLDER = Pattern.compile("\\$\\{([^}]+)}");

	private @Nullable String command;
	private @NotNull String parameters;

	// Constructor -----------------------------------------------------------------------------------------------------
	public OpenerEntry()
	{
		this(null, "");
	}

	public OpenerEntry(@Nullable String command, @Nullable String parameters)
	{
		this.command = command;
		this.parameters = parameters != null ? parameters : "";
	}

	// Behaviour -------------------------------------------------------------------------------------------------------
	public @Nullable String getCommand()
	{
		return command;
	}

	public void setCommand(@Nullable String command)
	{
		this.command = command;
	}

	public @NotNull String getParameters()
	{
		return parameters;
	}

	public void setParameters(@Nullable String parameters)
	{
		this.parameters = parameters != null ? parameters : "";
	}

	/**
		The names of the placeholders used in the parameters, in their order.
	*/
	public @NotNull Set<String> getPlaceholderNames()
	{
		final Set<String> names = new LinkedHashSet<>();
		final Matcher matcher = PLACEHOLDER.matcher(parameters);
		while (matcher.find())
			names.add(matcher.group(1));
		return names;
	}

	/**
		The command line: the command and the parameters split at spaces (double quotes group), with the placeholders
		replaced by their values (each value stays within one argument).

		@throws	java.io.IOException
				if a placeholder has no value or a quote is not closed.
	*/
	public @NotNull String[] expand(@NotNull java.util.function.Function<String, String> values) throws java.io.IOException
	{
		final java.util.List<String> args = new java.util.ArrayList<>();
		if (command!=null)
			args.add(command);
		final Matcher matcher = PLACEHOLDER.matcher(parameters);
		final StringBuilder expanded = new StringBuilder();
		while (matcher.find())
		{
			final String value = values.apply(matcher.group(1));
			if (value==null)
				throw new java.io.IOException("Unknown placeholder " + matcher.group());
			matcher.appendReplacement(expanded, Matcher.quoteReplacement(value.replace('"', '\u0000').replace(' ', '\u0001').replace('\t', '\u0002').replace('\n', '\u0003').replace('\r', '\u0004')));
		}
		matcher.appendTail(expanded);
		// quoted and unquoted parts without a space between are one argument; "" within quotes is a quote
		final Matcher parts = Pattern.compile("(?:\"(?:\"\"|[^\"])*\"|[^\\s\"])+|(\")").matcher(expanded);
		while (parts.find())
		{
			if (parts.group(1)!=null)
				throw new java.io.IOException("Unclosed quote in " + parameters);
			args.add(Pattern.compile("\"((?:\"\"|[^\"])*)\"").matcher(parts.group()).replaceAll(quoted -> Matcher.quoteReplacement(quoted.group(1).replace("\"\"", "\"")))
				.replace('\u0000', '"').replace('\u0001', ' ').replace('\u0002', '\t').replace('\u0003', '\n').replace('\u0004', '\r'));
		}
		return args.toArray(new String[0]);
	}

	@Override
	public String toString()
	{
		return command + " " + parameters;
	}
}
