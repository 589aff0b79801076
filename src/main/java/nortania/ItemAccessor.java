package nortania;

import java.util.function.Consumer;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** Access of an item viewer to its model: the items, their children and the action run on an item (edit). */
public interface ItemAccessor
{
	@NotNull
	ObservableList getProperties();

	/**	Runs the item's action (e.g. opens its editor); {@code onDone} runs after a change.	*/
	void executeAction(@NotNull Object item, @NotNull Runnable onDone);

	void collectChildren(@Nullable Object item, @NotNull Consumer collector);
}
