/*
 * Queues the recursive deletion of the given files and directory trees on the caller's executor,
 * returning at once.
 */
package nortania;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Comparator;
import java.util.concurrent.Executor;
import java.util.stream.Stream;

import org.jetbrains.annotations.NotNull;

/**	Deletes directory trees in the background.	*/
public final class DeleteJob
{
	private static final Logger LOG = LoggerFactory.getLogger("deleteJob");

	private DeleteJob()
	{
	}

	public static void deleteAsync(@NotNull File[] files, @NotNull Executor executor)
	{
		executor.execute(() ->
		{
			for (File file : files)
				try (Stream<Path> walk = Files.walk(file.toPath()))
				{
					// Reverse path order puts children before their parent (e.g. a/b/c.txt, a/b,
					// a), so each directory is empty when it is deleted.
					for (Path path : walk.sorted(Comparator.reverseOrder()).toList())
						Files.deleteIfExists(path);
				}
				catch (IOException ex)
				{
					// A failure stops only this tree; the loop goes on with the next file.
					LOG.warn("Failed to delete " + file, ex);
				}
		});
	}
}
