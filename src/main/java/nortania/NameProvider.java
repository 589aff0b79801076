/*
 * Gives the display name of a diff entry to code that holds the entry only as an untyped object.
 */
package nortania;

import org.jetbrains.annotations.NotNull;

public class NameProvider implements NameSource {
	@NotNull
	public String getDisplayName(DiffEntry entry) {
		return entry.getName();
	}

	@Override
	@NotNull
	public String getName(Object o) {
		return getDisplayName((DiffEntry) o);
	}
}
