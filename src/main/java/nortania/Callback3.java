package nortania;

import org.jetbrains.annotations.NotNull;

/**
<p>A callback that may receive multiple results, followed by a single completion call.</p>
*/
public interface Callback3
{
	// Behaviour -------------------------------------------------------------------------------------------------------
	/**
		Called with the specified result. Should never be called again after a single call to {@link #onComplete()}.
	*/
	void onResult(@NotNull Object object);

	/**
		Called when done; no other callbacks should be issued after this single callback.
	*/
	void onComplete();
}
