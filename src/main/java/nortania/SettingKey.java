package nortania;

import org.jetbrains.annotations.NotNull;

/**
	The name of a variable in stored commands and paths (written {@code ${name}}) and its label for the user.
*/
public final class SettingKey
{
	// Fields ----------------------------------------------------------------------------------------------------------
	private final String name;
	private final String label;

	// Constructor -----------------------------------------------------------------------------------------------------
	public SettingKey(@NotNull String name, @NotNull String label)
	{
		this.name = name;
		this.label = label;
	}

	// Behaviour -------------------------------------------------------------------------------------------------------
	public @NotNull String getName()
	{
		return name;
	}

	public @NotNull String getLabel()
	{
		return label;
	}

	/**
		The variable as written in commands: {@code ${name}}.
	*/
	public @NotNull String toVariable()
	{
		return "${" + name + "}";
	}

	@Override
	public String toString()
	{
		return toVariable();
	}
}
