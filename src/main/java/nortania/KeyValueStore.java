package nortania;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
	Values stored by action id.
*/
public interface KeyValueStore
{
	/**	Returns the value stored for {@code actionId}, or {@code null}.	*/
	@Nullable
	String getValue(@NotNull ActionId actionId);
}
