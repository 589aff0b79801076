package nortania;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**	The background part of a search: runs until done or cancelled and returns what to do on the UI thread.	*/
@FunctionalInterface
public interface CountTask
{
	@Nullable
	Runnable run(@NotNull CancelCheck cancel);
}
