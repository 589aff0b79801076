package nortania;

import org.jetbrains.annotations.NotNull;

/**	Told when a window entry is added to or removed from a {@link HistoryStore}.	*/
public interface HistoryListener
{
	void onAdded(@NotNull HistoryEntry entry);

	void onRemoved(@NotNull HistoryEntry entry);
}
