package nortania;

import org.jetbrains.annotations.NotNull;

/**
	Boolean flags kept between starts, such as the "don't ask again" choices of confirmation dialogs.
*/
public interface OptionStore
{
	boolean getBoolean(@NotNull String key, boolean defaultValue);

	void setBoolean(@NotNull String key, boolean value);

	default void putBoolean(@NotNull String key, boolean value)
	{
		setBoolean(key, value);
	}
}
