package nortania;

import java.io.IOException;
import java.io.Reader;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Properties;

import org.jetbrains.annotations.NotNull;

import com.miratra.q.core.prop.PropertyValues;

/**
	The low-level configuration files of the config directory: {@code nortania.properties} (the low-level options) and
	{@code nortania.vmoptions} (options for the Java VM, read by the launcher). {@link #initialize()} creates absent
	files and reads both; the low-level options then take their values from them.
*/
public final class ConfigFiles
{
	// Fields ----------------------------------------------------------------------------------------------------------
	private final Path propertiesFile;
	private final Path vmOptionsFile;
	private final Properties2 properties;

	private volatile Map<String, String> vmOptions = Collections.emptyMap();

	// Constructor -----------------------------------------------------------------------------------------------------
	public ConfigFiles(@NotNull AppContext context, @NotNull String propertiesName, @NotNull String vmOptionsName)
	{
		propertiesFile = context.getConfigDir().resolve(propertiesName);
		vmOptionsFile = context.getConfigDir().resolve(vmOptionsName);
		properties = new Properties2(this::load, () -> vmOptions);
	}

	// Behaviour -------------------------------------------------------------------------------------------------------
	/**
		Creates the files if absent and reads them.
	*/
	public void initialize()
	{
		createIfAbsent(propertiesFile, "# Low-level options of " + ProductInfo.getProductName()
			+ ", see Preferences > Low-level Properties\n");
		createIfAbsent(vmOptionsFile, "# Options for the Java VM, one per line, e.g. -Xmx2g or -Dkey=value\n");
		load();
	}

	public @NotNull Properties2 getProperties()
	{
		return properties;
	}

	public @NotNull Path getPropertiesFile()
	{
		return propertiesFile;
	}

	public @NotNull Path getVmOptionsFile()
	{
		return vmOptionsFile;
	}

	// Implementation --------------------------------------------------------------------------------------------------
	/**
		Reads both files; the values of {@code nortania.properties} go to the low-level options, which write changes
		back to the file, and to {@link Config} for the keys without an option.
	*/
	private void load()
	{
		final Properties values = new Properties();
		if (Files.isRegularFile(propertiesFile))
		{
			try (Reader reader = Files.newBufferedReader(propertiesFile, StandardCharsets.UTF_8))
			{
				values.load(reader);
			}
			catch (IOException | IllegalArgumentException e)
			{
				LoggerFactory.getLogger("startup").error("Could not read " + propertiesFile + ": " + e.getMessage());
			}
		}
		PropertyValues.setFileValues(values, this::write);
		Config.loadFile(propertiesFile);

		final Map<String, String> options = new LinkedHashMap<>();
		try
		{
			if (Files.isRegularFile(vmOptionsFile))
			{
				for (final String line : Files.readAllLines(vmOptionsFile, StandardCharsets.UTF_8))
				{
					final String option = line.trim();
					if (!option.startsWith("-D"))
						continue;
					final int equals = option.indexOf('=');
					if (equals > 2)
						options.put(option.substring(2, equals), option.substring(equals + 1));
					else if (option.length() > 2)
						options.put(option.substring(2), "");
				}
			}
		}
		catch (IOException e)
		{
			LoggerFactory.getLogger("startup").error("Could not read " + vmOptionsFile + ": " + e.getMessage());
		}
		vmOptions = Collections.unmodifiableMap(options);
	}

	private void write(@NotNull Properties values)
	{
		try (Writer writer = Files.newBufferedWriter(propertiesFile, StandardCharsets.UTF_8))
		{
			values.store(writer, "Low-level options of " + ProductInfo.getProductName());
			writer.close();
			Config.loadFile(propertiesFile);
		}
		catch (IOException e)
		{
			LoggerFactory.getLogger("settings").error("Could not write " + propertiesFile + ": " + e.getMessage());
		}
	}

	private static void createIfAbsent(@NotNull Path file, @NotNull String content)
	{
		if (Files.exists(file))
			return;
		try
		{
			Files.createDirectories(file.toAbsolutePath().getParent());
			Files.writeString(file, content, StandardCharsets.UTF_8);
		}
		catch (IOException e)
		{
			LoggerFactory.getLogger("startup").error("Could not create " + file + ": " + e.getMessage());
		}
	}
}
