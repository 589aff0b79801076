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

	@Override
	public String toString()
	{
		return command + " " + parameters;
	}
}
