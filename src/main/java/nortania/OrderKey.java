package nortania;

import org.jetbrains.annotations.NotNull;

/**	A sort key by number, e.g. the place of a status bar section (smaller first).	*/
public record OrderKey(int order) implements Comparable<OrderKey>
{
	@Override
	public int compareTo(@NotNull OrderKey other)
	{
		return Integer.compare(order, other.order);
	}
}
