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

	/**	The placeholder of the file path, whose {@link #fill} sets all placeholders.	*/
	public static final Placeholders PATH = FILE_PATH;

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
		Puts the values of all placeholders for the file into the map, keyed by name.
	*/
	public void fill(@NotNull String filePath, @NotNull java.util.Map<String, Object> values)
	{
		java.nio.file.Path path = java.nio.file.Paths.get(filePath);
		values.put(FILE_PATH.getName(), filePath);
		String name = path.getFileName() != null ? path.getFileName().toString() : filePath;
		values.put(FILE_NAME.getName(), name.startsWith("-") || name.matches("(?s)[A-Za-z][A-Za-z0-9+.-]*:.*") ? "." + java.io.File.separator + name : name);	// not taken for an option or a URI ('a:b.txt') by the tool
		values.put(DIRECTORY.getName(), path.getParent() != null ? path.getParent().toString() : filePath);
	}

	/**
		The placeholder as written in parameters: {@code ${name}}.
	*/
	public @NotNull String toVariable()
	{
		return key.toVariable();
	}
}
