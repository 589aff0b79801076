/*
 * Extends the key-value store with string values keyed by ActionId, which can be set, removed and
 * read back as a ValueList.
 */
package nortania;

import org.jetbrains.annotations.NotNull;

public interface SettingsStore extends KeyValueStore {
	void setValue(@NotNull ActionId actionId, @NotNull String value);
	void removeValue(@NotNull ActionId actionId);

	@NotNull
	ValueList getValues();
}
