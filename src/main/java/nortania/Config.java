package nortania;

import java.io.IOException;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.CodeSource;
import java.util.Locale;
import java.util.Properties;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
	The low-level configuration: typed values by key, where a system property (-Dkey=value, e.g. from the .vmoptions
	file) wins over the properties file (nortania.properties in the settings directory), which wins over the default
	given at the call site. Also the well-known directories.
	<p>
	{@link #load(String)} runs first thing at start; {@link #loadFile(Path)} adds the properties file once the
	settings directory is known.
*/
public final class Config
{
	// Constants -------------------------------------------------------------------------------------------------------
	/**	The user's home directory.	*/
	public static final String USER_HOME = System.getProperty("user.home", "");

	/**	Same as {@link #USER_HOME}.	*/
	public static final String homeDir = USER_HOME;

	/**	Same as {@link #USER_HOME}.	*/
	public static final String home = USER_HOME;

	/**	The directory the program was started in.	*/
	public static final String WORKING_DIRECTORY = System.getProperty("user.dir", "");

	/**	Where browsing falls back to when no location can be read: the user's home directory.	*/
	public static final Path defaultRoot = Paths.get(USER_HOME);

	// Fields ----------------------------------------------------------------------------------------------------------
	/**	Tells the files of this installation from those of other installations (e.g. in the temp directory).	*/
	public static String instanceSuffix = Integer.toHexString(installLocation().hashCode());

	/**	The product name given to {@link #load(String)}.	*/
	private static String product = "nortania";

	/**	The entries of the properties file.	*/
	private static final Properties fileProperties = new Properties();

	// Constructor -----------------------------------------------------------------------------------------------------
	private Config()
	{
	}

	// Loading ---------------------------------------------------------------------------------------------------------
	/**
		Starts the configuration of the product: the system property "&lt;product&gt;.properties" may name a
		properties file to read at once; otherwise the file comes with {@link #loadFile(Path)}.
	*/
	public static void load(@NotNull String product)
	{
		Config.product = product;
		instanceSuffix = Integer.toHexString((product + installLocation()).hashCode());

		final String file = System.getProperty(product + ".properties");
		if (file!=null)
			loadFile(Paths.get(file));
	}

	/**	Reads the properties file (UTF-8) on top of the entries read before; returns false if it cannot be read.	*/
	public static boolean loadFile(@NotNull Path file)
	{
		if (!Files.isRegularFile(file))
			return false;

		final Properties loaded = new Properties();
		try (Reader reader = Files.newBufferedReader(file, StandardCharsets.UTF_8))
		{
			loaded.load(reader);
		}
		catch (IOException | IllegalArgumentException e)
		{
			LoggerFactory.getLogger("config").warn("Cannot read " + file, e);
			return false;
		}

		synchronized (fileProperties)
		{
			fileProperties.putAll(loaded);
		}
		return true;
	}

	/**	The product name given to {@link #load(String)}.	*/
	@NotNull
	public static String getProduct()
	{
		return product;
	}

	// Values ----------------------------------------------------------------------------------------------------------
	/**	Returns the value of the key: the system property, else the entry of the properties file, else null.	*/
	@Nullable
	public static String getProperty(@NotNull String key)
	{
		final String value = System.getProperty(key);
		if (value!=null)
			return value;

		synchronized (fileProperties)
		{
			return fileProperties.getProperty(key);
		}
	}

	/**	Same as {@link #getProperty(String)}.	*/
	@Nullable
	public static String getString(@NotNull String key)
	{
		return getProperty(key);
	}

	/**	Returns the value of the key, or the default if it is not set.	*/
	@Nullable
	public static String getString(@NotNull String key, @Nullable String defaultValue)
	{
		final String value = getProperty(key);
		return value!=null ? value : defaultValue;
	}

	/**	Returns the value of the key if it is "true" or "false" (in any case), otherwise the default.	*/
	public static boolean getBoolean(@NotNull String key, boolean defaultValue)
	{
		final String value = getProperty(key);
		if (value==null)
			return defaultValue;

		return switch (value.trim().toLowerCase(Locale.ROOT))
		{
			case "true" -> true;
			case "false" -> false;
			default -> defaultValue;
		};
	}

	/**	Returns the integer value of the key brought into [min, max], or the default if it is not set or no number.	*/
	public static int getInt(@NotNull String key, int min, int max, int defaultValue)
	{
		final String value = getProperty(key);
		if (value==null)
			return defaultValue;

		try
		{
			return Math.max(min, Math.min(max, Integer.parseInt(value.trim())));
		}
		catch (NumberFormatException e)
		{
			return defaultValue;
		}
	}

	// Implementation --------------------------------------------------------------------------------------------------
	/**	Where the program's classes were loaded from.	*/
	@NotNull
	private static String installLocation()
	{
		final CodeSource source = Config.class.getProtectionDomain().getCodeSource();
		return source!=null && source.getLocation()!=null ? source.getLocation().toString() : WORKING_DIRECTORY;
	}
}
