/*
 * Combines a list of predicates with a short-circuiting or.
 */
package nortania;

import java.util.List;
import java.util.function.Predicate;

/**	True when any of its predicates is.	*/
public final class AnyOfPredicate implements Predicate<Object>
{
	private final List<Predicate<Object>> predicates;

	public AnyOfPredicate(List predicates)
	{
		this.predicates = predicates;
	}

	@Override
	public boolean test(Object value)
	{
		// Stops at the first predicate that accepts, and an empty list gives false.
		for (Predicate<Object> p : predicates)
			if (p.test(value))
				return true;
		return false;
	}
}
