package nortania;

import java.util.function.Consumer;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A form dialog that adds or edits one item: {@link #showAdd(Object, Consumer)} and
 * {@link #showEdit(Object, Runnable)} open it, the subclass loads the item into its fields
 * ({@link #loadItem(Object)}) and builds the result from them on OK ({@link #buildItem(Object, Consumer)}).
 */
public abstract class DialogBase
	extends MergeDialogBase
{
	// Constants -------------------------------------------------------------------------------------------------------
	private static final int STYLE = 2160;

	// Fields ----------------------------------------------------------------------------------------------------------
	private final BrowseMode browseMode;
	@Nullable private Object original;
	@Nullable private Consumer<Object> consumer;

	// Constructor -----------------------------------------------------------------------------------------------------
	/**
	 * @param	heading		the heading of the form
	 * @param	description	the message below the heading
	 * @param	title		the window title
	 */
	protected DialogBase(@NotNull String name, @NotNull String heading, @NotNull String description,
		@NotNull String title, @NotNull BrowseMode owner)
	{
		super(STYLE, name, title, heading+"\n"+description, owner);
		browseMode = owner;
	}

	// Hooks -----------------------------------------------------------------------------------------------------------
	/**
	 * Creates the fields.
	 */
	@NotNull
	protected abstract Control createContent(@NotNull Composite parent);

	/**
	 * Shows the item in the fields.
	 */
	protected abstract void loadItem(@NotNull Object original);

	/**
	 * Builds the item from the fields (updating the original, if any) and hands it to the consumer.
	 */
	protected abstract void buildItem(@Nullable Object original, Consumer consumer);

	/**
	 * Validates the whole input; by default all registered fields.
	 *
	 * @throws	MergeValidationException
	 * 			when the input is not acceptable.
	 */
	protected void validate() throws MergeValidationException
	{
		super.validateInput();
	}

	/**
	 * Prepares the fields for input after they were loaded, e.g. moves the focus.
	 */
	protected void resetFields()
	{
	}

	// Behaviour -------------------------------------------------------------------------------------------------------
	/**
	 * Opens the dialog for a new item (pre-filled from {@code original} when given); on OK the consumer gets it.
	 */
	public void showAdd(@Nullable Object original, @NotNull Consumer consumer)
	{
		this.original = null;
		this.consumer = consumer;
		show(original);
	}

	/**
	 * Opens the dialog to edit the item; on OK the item is updated and the runnable runs.
	 */
	public void showEdit(@NotNull Object original, @NotNull Runnable runnable)
	{
		this.original = original;
		this.consumer = item -> runnable.run();
		show(original);
	}

	@NotNull
	public final BrowseMode getBrowseMode()
	{
		return browseMode;
	}

	// Implementation --------------------------------------------------------------------------------------------------
	private void show(@Nullable Object item)
	{
		open(option -> {
		});
		if (item!=null && !isDisposed())
			loadItem(item);
		if (!isDisposed())
		{
			resetFields();
			revalidate();
		}
	}

	@Override
	@NotNull
	protected final Control createControl(@NotNull Composite parent)
	{
		return createContent(parent);
	}

	@Override
	protected final void validateInput() throws MergeValidationException
	{
		validate();
	}

	@Override
	protected void captureSelection()
	{
		final Consumer<Object> target = consumer;
		if (target!=null)
			buildItem(original, target);
		super.captureSelection();
	}
}
