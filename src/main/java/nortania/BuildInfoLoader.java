package nortania;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.text.ParseException;
import java.util.Properties;

import org.jetbrains.annotations.NotNull;

/**
	Loads the {@link BuildInfo} resource stamped by the build (properties build.number, build.date, version.name).
	A build without a readable, stamped resource cannot start: its expiry could not be computed.
*/
public final class BuildInfoLoader
{
	// Constructor -----------------------------------------------------------------------------------------------------
	private BuildInfoLoader()
	{
	}

	// Behaviour -------------------------------------------------------------------------------------------------------
	@NotNull
	public static BuildInfo load(@NotNull String resource)
	{
		final Properties properties = new Properties();
		try (InputStream input = BuildInfoLoader.class.getResourceAsStream(resource))
		{
			if (input == null)
				throw new IllegalOptionException("Build information " + resource + " is missing.");
			properties.load(new InputStreamReader(input, StandardCharsets.UTF_8));
		}
		catch (IOException e)
		{
			throw new IllegalOptionException("Build information " + resource + " cannot be read.", e);
		}
		return parse(properties, resource);
	}

	/**	Builds the info from the properties; unstamped or malformed values are an error.	*/
	@NotNull
	public static BuildInfo parse(@NotNull Properties properties, @NotNull String resource)
	{
		final String number = properties.getProperty("build.number", "").trim();
		final String date = properties.getProperty("build.date", "").trim();
		final String name = properties.getProperty("version.name", "").trim();
		if (number.contains("${") || date.contains("${") || name.contains("${") || date.isEmpty() || name.isEmpty())
			throw new IllegalOptionException("Build information " + resource + " was not stamped by the build.");
		try
		{
			return new BuildInfo(Integer.parseInt(number), Claims.parseDate(date, true), name);
		}
		catch (NumberFormatException | ParseException e)
		{
			throw new IllegalOptionException("Build information " + resource + " is malformed: " + e.getMessage(), e);
		}
	}
}
