package nortania;

import org.jetbrains.annotations.NotNull;

/**
	The handle of a session's view state, as the session details hand it out.
*/
public interface ViewHandle
{
	@NotNull
	OptionsBackend getNode();
}
