package nortania;

import org.jetbrains.annotations.NotNull;

/**	A node of the directory-compare tree.	*/
public interface DiffEntry
{
	@NotNull
	String getName();
}
