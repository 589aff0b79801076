package nortania;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
	Mix-in of an action whose popup menu provider can come and go; listeners hear when it changes.
*/
public interface LazyMenuProvider
{
	/**	The current provider, {@code null} for no popup.	*/
	@Nullable
	MenuProvider getMenuProvider();

	/**	Registers {@code listener} to run whenever {@link #getMenuProvider()} changes.	*/
	void addChangeListener(@NotNull Runnable listener);
}
