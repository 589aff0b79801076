package nortania;

import org.jetbrains.annotations.NotNull;

/**
	Fills a popup menu when it is about to be shown.
*/
@FunctionalInterface
public interface HistoryBuilder
{
	void fill(@NotNull MenuBuilder menu);
}
