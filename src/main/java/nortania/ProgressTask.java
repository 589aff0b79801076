package nortania;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
	Work that runs off the UI thread, reporting progress and polling for cancellation. Its result (null: nothing to do)
	is applied on the UI thread afterwards.
*/
@FunctionalInterface
public interface ProgressTask
{
	@Nullable ProgressResult run(@NotNull ProgressMonitor2 progress, @NotNull CancelCheck cancel) throws ReadException;
}
