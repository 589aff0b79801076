package nortania;

import org.jetbrains.annotations.NotNull;

/**	Gives the label of a tree node.	*/
@FunctionalInterface
public interface NameSource
{
	@NotNull
	String getName(Object node);
}
