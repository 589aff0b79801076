package nortania;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** Receives the rows that match a filter, with the row to select. */
public interface FilterResultCallback
{
	void setResults(@NotNull List rows, @Nullable Object selected);

	default void noResults()
	{
		setResults(List.of(), null);
	}
}
