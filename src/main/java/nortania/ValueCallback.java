package nortania;

import org.jetbrains.annotations.NotNull;

/**	Receives the outcome of a lookup: an error or the result (e.g. the directory a .git file points to).	*/
public interface ValueCallback<E, R>
{
	void onError(@NotNull E error);

	void onResult(@NotNull R result);
}
