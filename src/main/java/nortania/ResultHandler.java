package nortania;

import org.jetbrains.annotations.NotNull;

/**
	Receives the result of a task run by a {@link ProcessRunner}, on the worker thread that ran it.
*/
@FunctionalInterface
public interface ResultHandler
{
	void handle(@NotNull TaskResult result);
}
