/*
 * Immutable key for a mapped name, with two flags, ignoreCase and optional, that count in equality
 * but not in hashing.
 */
package nortania;

import java.util.Objects;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class MappingKey {
	@NotNull public final String name;
	public final boolean ignoreCase;
	public final boolean optional;
	
	public MappingKey(@NotNull String name, boolean ignoreCase, boolean optional) {
		this.name = name;
		this.ignoreCase = ignoreCase;
		this.optional = optional;
	}
	
	@Override
	public int hashCode() {
		// Hashes by name only, so keys that differ just in their flags share a bucket but stay
		// unequal. Names are compared exactly, whatever ignoreCase holds.
		return this.name.hashCode();
	}

	@Override
	public boolean equals(@Nullable Object o) {
		if (o == null) {
			return false;
		}
		if (o.getClass() != this.getClass()) {
			return false;
		}
		MappingKey otherKey = (MappingKey)o;
		return Objects.equals(this.name, otherKey.name) && this.ignoreCase == otherKey.ignoreCase && this.optional == otherKey.optional;
	}
	
	@Override
	public String toString() {
		return "'" + this.name + "'";
	}
}
