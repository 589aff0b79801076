package nortania;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Function;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
	Helpers for collections: picking elements, mapping, sorting, replacing contents.
*/
public final class ListUtils
{
	// Constructor -----------------------------------------------------------------------------------------------------
	private ListUtils()
	{
	}

	// Picking ---------------------------------------------------------------------------------------------------------
	/**	Returns the first element (in iteration order), or null if there is none.	*/
	@Nullable
	public static <T> T first(@NotNull Collection<T> items)
	{
		final Iterator<T> iterator = items.iterator();
		return iterator.hasNext() ? iterator.next() : null;
	}

	/**	Same as {@link #first(Collection)}, and null for a null collection.	*/
	@Nullable
	public static <T> T getFirstOrNull(@Nullable Collection<T> items)
	{
		return items == null ? null : first(items);
	}

	/**	Returns the last element, or null if the list is empty.	*/
	@Nullable
	public static <T> T getLast(@NotNull List<T> items)
	{
		return items.isEmpty() ? null : items.get(items.size()-1);
	}

	/**	Returns the only element, or null if there are none or several.	*/
	@Nullable
	public static <T> T singleOrNull(@NotNull Collection<T> items)
	{
		return items.size()==1 ? first(items) : null;
	}

	// Deriving --------------------------------------------------------------------------------------------------------
	/**	Returns a new list with the elements in reverse order.	*/
	@NotNull
	public static <T> List<T> reversed(@NotNull Collection<T> items)
	{
		final List<T> result = new ArrayList<>(items);
		Collections.reverse(result);
		return result;
	}

	/**	Returns a new list with the elements sorted by the comparator.	*/
	@NotNull
	public static <T> List<T> sorted(@NotNull Collection<T> items, @NotNull java.util.Comparator<? super T> comparator)
	{
		final List<T> result = new ArrayList<>(items);
		result.sort(comparator);
		return result;
	}

	/**	Adds the mapped elements to the target collection and returns it.	*/
	@NotNull
	public static <S, T, C extends Collection<? super T>> C map(@NotNull Collection<S> items,
			@NotNull Function<? super S, ? extends T> mapper, @NotNull C target)
	{
		for (S item : items)
			target.add(mapper.apply(item));
		return target;
	}

	/**	Same as {@link #map(Collection, Function, Collection)}.	*/
	@NotNull
	public static <S, T, C extends Collection<? super T>> C mapTo(@NotNull Collection<S> items,
			@NotNull Function<? super S, ? extends T> mapper, @NotNull C target)
	{
		return map(items, mapper, target);
	}

	/**	Same as {@link #map(Collection, Function, Collection)}.	*/
	@NotNull
	public static <S, T, C extends Collection<? super T>> C mapToCollection(@NotNull Collection<S> items,
			@NotNull Function<? super S, ? extends T> mapper, @NotNull C target)
	{
		return map(items, mapper, target);
	}

	/**	Returns the position of each element in the list (the first one, for duplicates).	*/
	@NotNull
	public static <T> Map<T, Integer> indexMap(@NotNull List<T> items)
	{
		final Map<T, Integer> result = new HashMap<>();
		for (int i=0; i<items.size(); i++)
			result.putIfAbsent(items.get(i), i);
		return result;
	}

	/**	Returns the set of the given keys (such as the setting keys a command line may use), in order.	*/
	@SafeVarargs
	@NotNull
	public static <T> Set<T> withKeys(@NotNull T... keys)
	{
		return new LinkedHashSet<>(List.of(keys));
	}

	/**	Returns a function that looks names up in the map: the value as text, or null if absent.	*/
	@NotNull
	public static Function<String, String> mapFunction(@NotNull Map<String, ?> map)
	{
		return name ->
		{
			final Object value = map.get(name);
			return value!=null ? value.toString() : null;
		};
	}

	/**	Same as {@link #mapFunction(Map)}.	*/
	@NotNull
	public static Function<String, String> fromMap(@NotNull Map<String, ?> map)
	{
		return mapFunction(map);
	}

	// Changing --------------------------------------------------------------------------------------------------------
	/**	Replaces the contents of the target with the elements of the source.	*/
	public static <T> void replaceContents(@NotNull Collection<T> target, @NotNull Collection<? extends T> source)
	{
		if (target==source)
			return;
		target.clear();
		target.addAll(source);
	}

	/**	Same as {@link #replaceContents(Collection, Collection)}.	*/
	public static <T> void setAll(@NotNull Collection<T> target, @NotNull Collection<? extends T> source)
	{
		replaceContents(target, source);
	}
}
