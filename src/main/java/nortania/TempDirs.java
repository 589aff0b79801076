package nortania;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.Executor;
import java.util.stream.Stream;

import org.jetbrains.annotations.NotNull;

/**
	The temporary directories of the sessions, kept in the settings so that the next start removes what a crashed or
	killed session left behind.
*/
public final class TempDirs
{
	// Fields ----------------------------------------------------------------------------------------------------------
	private final String key;
	private final OptionsBackend store;

	// Constructor -----------------------------------------------------------------------------------------------------
	public TempDirs(@NotNull String key, @NotNull OptionsBackend store)
	{
		this.key = key;
		this.store = store;
	}

	// Behaviour -------------------------------------------------------------------------------------------------------
	/**
		Records {@code tempDir} as this session's temporary directory and deletes, on {@code executor}, those of earlier
		sessions. Failures are only logged; {@code notifications} is not bothered with them.
	*/
	public void start(@NotNull Path tempDir, @NotNull NotificationService notifications, @NotNull Executor executor)
	{
		final List<String> stale = getDirectories();
		final List<String> current = new ArrayList<>();
		current.add(tempDir.toAbsolutePath().toString());
		PathSettings.store(key, current, store);
		executor.execute(() ->
		{
			for (final String dir : stale)
				delete(Paths.get(dir));
		});
	}

	/**
		The recorded temporary directories.
	*/
	public @NotNull List<String> getDirectories()
	{
		final List<String> dirs = new ArrayList<>();
		PathSettings.load(key, dirs, store);
		return dirs;
	}

	// Implementation --------------------------------------------------------------------------------------------------
	private static void delete(@NotNull Path dir)
	{
		if (!Files.isDirectory(dir))
			return;
		try (Stream<Path> paths = Files.walk(dir))
		{
			for (final Path path : paths.sorted(Comparator.reverseOrder()).toList())
				Files.deleteIfExists(path);
		}
		catch (IOException | RuntimeException e)
		{
			LoggerFactory.getLogger("startup").warn("Could not delete the temporary directory " + dir + ": " + e.getMessage());
		}
	}
}
