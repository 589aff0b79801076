package nortania;

import org.jetbrains.annotations.NotNull;

/**	An item of a connector side: the diff node it stands for.	*/
@FunctionalInterface
public interface ConnectorItem
{
	@NotNull
	Object getNode();
}
