package nortania;

import java.io.IOException;
import java.nio.file.FileVisitResult;
import java.nio.file.Files;
import java.nio.file.LinkOption;
import java.nio.file.Path;
import java.nio.file.SimpleFileVisitor;
import java.nio.file.attribute.BasicFileAttributes;
import java.util.function.BiConsumer;
import java.util.function.Predicate;

import org.jetbrains.annotations.NotNull;

/**	Walks a directory tree and hands each file or directory whose name matches to the sink.	*/
public final class FolderWalker
{
	@NotNull
	private final Predicate<String> filter;
	@NotNull
	private final BiConsumer<Path, BasicFileAttributes> sink;

	public FolderWalker(@NotNull Predicate<String> filter, @NotNull BiConsumer<Path, BasicFileAttributes> sink)
	{
		this.filter = filter;
		this.sink = sink;
	}

	/**	Returns false if cancelled or the root can't be read.	*/
	public boolean walk(@NotNull Path root, @NotNull ProgressMonitor2 progress, @NotNull CancelCheck cancel)
	{
		try
		{
			Path start = root.toRealPath();	// a folder reached through a link is searched, not the link alone; results keep the pane's path
			Files.walkFileTree(start, new SimpleFileVisitor<>()
			{
				@Override
				public FileVisitResult preVisitDirectory(Path dir, BasicFileAttributes attrs)
				{
					if (cancel.isCancelled())
						return FileVisitResult.TERMINATE;
					progress.setText(dir.toString());
					if (!dir.equals(start))
						visitFile(dir, attrs);
					return FileVisitResult.CONTINUE;
				}

				@Override
				public FileVisitResult visitFile(Path file, BasicFileAttributes attrs)
				{
					if (file.getFileName() != null && filter.test(file.getFileName().toString()))
						sink.accept(root.resolve(start.relativize(file)), attrs);
					return cancel.isCancelled() ? FileVisitResult.TERMINATE : FileVisitResult.CONTINUE;
				}

				@Override
				public FileVisitResult visitFileFailed(Path file, IOException ex)
				{
					try
					{
						if (!file.equals(start))	// a folder that can't be opened is found by its name, as find -name finds it
							return visitFile(file, Files.readAttributes(file, BasicFileAttributes.class, LinkOption.NOFOLLOW_LINKS));
					}
					catch (IOException gone)
					{
					}
					return FileVisitResult.CONTINUE;
				}

				@Override
				public FileVisitResult postVisitDirectory(Path dir, IOException ex)
				{
					return FileVisitResult.CONTINUE;	// a folder whose reading fails partway (/proc/1/map_files) is left, as one that can't be opened
				}
			});
		}
		catch (IOException ex)
		{
			return false;
		}
		return !cancel.isCancelled();
	}
}
