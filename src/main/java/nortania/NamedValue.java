package nortania;

import org.jetbrains.annotations.NotNull;

/** A name with a value, e.g. a file-chooser filter "YML-files" with its pattern "*.yml". */
public record NamedValue(@NotNull String name, @NotNull String value)
{
	public @NotNull String getName()
	{
		return name;
	}

	public @NotNull String getValue()
	{
		return value;
	}
}
