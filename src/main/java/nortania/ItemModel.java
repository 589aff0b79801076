package nortania;

import java.util.List;
import java.util.function.Consumer;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
	The editable list behind a table with add/edit/move buttons: its items and the dialogs that add or edit one.
*/
public interface ItemModel
{
	/**	The items, in the list type of the model (an ObservableList or a NotifyingList view of one).	*/
	@NotNull
	<L extends List> L getItems();

	/**	Lets the user create an item like {@code template}; {@code onDone} runs after it was added.	*/
	void addEditor(@Nullable Object template, @NotNull Runnable onDone);

	/**	Lets the user edit {@code original}; {@code onDone} receives the edited item.	*/
	void editEditor(@Nullable Object original, @NotNull Consumer onDone);
}
