package nortania;

import org.jetbrains.annotations.NotNull;

/**	Receives the SWT resources that were garbage-collected without being disposed.	*/
@FunctionalInterface
public interface LeakDetector
{
	void report(@NotNull String message, @NotNull Error allocation);
}
