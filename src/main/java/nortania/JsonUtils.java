package nortania;

import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
	Typed access to parsed json-simple values.
*/
public final class JsonUtils
{
	// Constructor -----------------------------------------------------------------------------------------------------
	private JsonUtils()
	{
	}

	// Behaviour -------------------------------------------------------------------------------------------------------
	/**	The value if it has the given type, else null.	*/
	@Nullable
	public static <T> T asType(@Nullable Object value, @NotNull Class<T> type)
	{
		return type.isInstance(value) ? type.cast(value) : null;
	}

	/**	The member of an object if it has the given type, else null.	*/
	@Nullable
	public static <T> T getValue(@Nullable Map<?, ?> object, @NotNull String name, @NotNull Class<T> type)
	{
		return object == null ? null : asType(object.get(name), type);
	}
}
