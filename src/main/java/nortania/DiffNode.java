package nortania;

import org.jetbrains.annotations.NotNull;

/**	A node of a diff on one side: a block of lines, connected to the matching node of the other side.	*/
public interface DiffNode
{
	@NotNull
	DiffLine getLine();

	@NotNull
	DiffSpan span();
}
