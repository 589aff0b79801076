package nortania;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

/**	A folder of the directory-compare tree: its sub-folders, then its files.	*/
public interface DiffContainer extends DiffEntry
{
	@NotNull
	List getFolders();

	@NotNull
	List getFiles();

	@NotNull
	default List getChildren()
	{
		final List children = new ArrayList(getFolders());
		children.addAll(getFiles());
		return children;
	}
}
