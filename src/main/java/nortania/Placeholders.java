package nortania;

import org.jetbrains.annotations.NotNull;

/**
	The placeholders that the parameters of external tools may contain; they are replaced for the selected file.
*/
public enum Placeholders
{
	/**	The name of the selected file.	*/
	FILE_NAME("fileName", "File name"),
	/**	The full path of the selected file.	*/
	FILE_PATH("filePath", "File path"),
	/**	The directory of the selected file, also the tool's working directory.	*/
	DIRECTORY("directory", "Directory");

	// Fields ----------------------------------------------------------------------------------------------------------
	private final SettingKey key;

	// Constructor -----------------------------------------------------------------------------------------------------
	Placeholders(@NotNull String name, @NotNull String label)
	{
		key = new SettingKey(name, label);
	}

	// Behaviour -------------------------------------------------------------------------------------------------------
	public @NotNull String getName()
	{
		return key.getName();
	}

	public @NotNull String getLabel()
	{
		return key.getLabel();
	}

	/**
		The placeholder as written in parameters: {@code ${name}}.
	*/
	public @NotNull String toVariable()
	{
		return key.toVariable();
	}
}
