/*
 * A visitor for Files.walkFileTree that gathers the entries one level under root into the caller's
 * list, each as FileUtil.applyNameFunction makes it from the path and the optional name function.
 * Root is entered but not added. Every subdirectory is added and its subtree skipped, so nothing
 * deeper is visited.
 */
package nortania;

import java.io.IOException;
import java.nio.file.FileVisitResult;
import java.nio.file.Path;
import java.nio.file.SimpleFileVisitor;
import java.nio.file.attribute.BasicFileAttributes;
import java.util.List;
import java.util.Objects;
import java.util.function.Function;

import org.jetbrains.annotations.Nullable;

/**
	Collects the entries directly in {@code root}, with their names passed through the name function; unlike
	{@link TreeCollector} it does not resolve the directory first, and entries that cannot be read are kept.
*/
class NameTreeCollector extends SimpleFileVisitor<Path>
{
	// Fields ----------------------------------------------------------------------------------------------------------
	private final Path root;
	private final @Nullable Function nameFunction;
	private final List result;

	// Constructor -----------------------------------------------------------------------------------------------------
	NameTreeCollector(Path root, @Nullable Function nameFunction, List result)
	{
		this.root = root;
		this.nameFunction = nameFunction;
		this.result = result;
	}

	// Behaviour -------------------------------------------------------------------------------------------------------
	@Override
	public FileVisitResult preVisitDirectory(Path dir, BasicFileAttributes attrs) throws IOException
	{
		// Root is only descended into; it never appears in the result.
		if (Objects.equals(dir, root))
			return FileVisitResult.CONTINUE;
		addEntry(dir);
		// Skipping keeps the result to one level: the folder is listed without its contents.
		return FileVisitResult.SKIP_SUBTREE;
	}

	@Override
	public FileVisitResult visitFile(Path file, BasicFileAttributes attrs) throws IOException
	{
		addEntry(file);
		return FileVisitResult.CONTINUE;
	}

	@Override
	public FileVisitResult visitFileFailed(Path file, IOException exc) throws IOException
	{
		// An unreadable root leaves nothing to list, so its error goes to the caller. Any other
		// entry that fails is still listed, as one the caller cannot read.
		if (Objects.equals(file, root))
			throw exc;
		addEntry(file);
		return FileVisitResult.CONTINUE;
	}

	// Implementation --------------------------------------------------------------------------------------------------
	@SuppressWarnings("unchecked")
	private void addEntry(Path path) throws IOException
	{
		// The raw list accepts whatever the name function produces, hence the unchecked warning.
		result.add(FileUtil.applyNameFunction(path, nameFunction));
	}
}
