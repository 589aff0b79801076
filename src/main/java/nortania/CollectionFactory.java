/*
 * Static helper that hands out new empty mutable maps; its private constructor blocks
 * instantiation.
 */
package nortania;

import java.util.HashMap;
import java.util.Map;

import org.jetbrains.annotations.NotNull;

/**	Creates collections.	*/
public final class CollectionFactory
{
	private CollectionFactory()
	{
	}

	@NotNull
	public static <K, V> Map<K, V> createMap()
	{
		return new HashMap<>();
	}
}
