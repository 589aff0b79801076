package nortania;

import org.jetbrains.annotations.NotNull;

/**
	The stored view state of a session, as its services hand it to a view.
*/
public interface ViewContext
{
	@NotNull
	OptionsBackend getNode();
}
