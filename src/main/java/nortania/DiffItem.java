package nortania;

import java.nio.file.Path;

import org.jetbrains.annotations.NotNull;

/**	A file pair of the directory-compare tree.	*/
public interface DiffItem extends DiffEntry
{
	@NotNull
	Path getLeftPath();

	@NotNull
	Path getRightPath();
}
