package nortania;

import java.util.Objects;

import org.jetbrains.annotations.Nullable;

/**
	Decides whether two values count as the same, e.g. which radio button shows a value.
*/
@FunctionalInterface
public interface EqualityPolicy
{
	/**	Equal by {@link Object#equals}.	*/
	EqualityPolicy DEFAULT = Objects::equals;

	/**	Equal only if the same object.	*/
	EqualityPolicy IDENTITY = (a, b) -> a == b;

	boolean areEqual(@Nullable Object a, @Nullable Object b);
}
