package nortania;

import java.util.function.Consumer;

import org.eclipse.swt.SWT;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** A dialog that edits one entry: the fields are filled from it, on OK it is updated and handed to a consumer. */
public abstract class EntryEditDialog<T> extends ContentDialog
{
	private T entry;
	private Consumer<T> consumer;

	protected EntryEditDialog(@NotNull String name, @NotNull String heading, @NotNull String description, @NotNull String title, @NotNull BrowseMode owner)
	{
		super(SWT.DIALOG_TRIM | SWT.APPLICATION_MODAL | SWT.RESIZE, title, heading, description, owner);
	}

	protected abstract void applyEntry(@NotNull T entry);

	/**	Called on OK before the entry is built, e.g. to commit a pending edit.	*/
	protected void saveChanges()
	{
	}

	protected abstract void editEntry(@Nullable T entry, Consumer<T> consumer);

	/**	Opens the dialog for the entry; on OK the consumer gets the updated entry.	*/
	public void edit(@NotNull T entry, @NotNull Consumer<T> consumer)
	{
		this.entry = entry;
		this.consumer = consumer;
		open(OptionHandler.NONE);
		applyEntry(entry);
	}

	@Override
	protected void addAffirmationButton(@NotNull ButtonArea area)
	{
		area.createButton("OK", ButtonKind.AFFIRMATION).addListener(SWT.Selection, e -> {
			saveChanges();
			editEntry(entry, consumer);
			close(CompletionTask2.OK);
		});
		area.createButton(UiStrings.cancelText(), ButtonKind.CANCEL).addListener(SWT.Selection, e -> close(CompletionTask2.CANCEL));
	}
}
