package nortania;

import org.jetbrains.annotations.NotNull;

/**
	Receives the result of a progress task on the worker thread that ran it.
*/
@FunctionalInterface
public interface ProgressResultHandler
{
	void handle(@NotNull ProgressResult result);
}
