package nortania;

import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Properties;

import org.jetbrains.annotations.NotNull;

/**	Installs the extracted logger configuration: level ("level") and log file ("file", relative to the settings root).	*/
public final class NativeLibraries
{
	/**	Handles an SWT resource that was not disposed while leak detection is off.	*/
	public interface ErrorHandler
	{
		void handle(@NotNull Error allocation);
	}

	private NativeLibraries()
	{
	}

	public static void install(@NotNull Path settingsRoot, @NotNull NativeLibrary library, @NotNull LibraryOptions options,
			@NotNull LibraryOptions fallback)
	{
		final Properties properties = new Properties();
		try (InputStream in = Files.newInputStream(library.file()))
		{
			properties.load(in);
		}
		catch (IOException e)
		{
			LoggerFactory.getLogger("startup").warn("Cannot read " + library.file(), e);
		}
		final String file = properties.getProperty("file");
		final String level = System.getProperty("nortania.logLevel", properties.getProperty("level", "info"));
		LogHelper.configure(file != null ? settingsRoot.resolve(file) : library.logFile(), LogHelper.toLevel(level));
	}

	@NotNull
	public static ErrorHandler errorHandler()
	{
		return allocation -> LoggerFactory.getLogger("sc.swt").debug("Non-disposed SWT resource", allocation);
	}
}
