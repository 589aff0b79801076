package nortania;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
	An action on the selection of a list (move up, remove, ...): enabled while the filter accepts the selection and
	{@link #isActionEnabled(Object)} agrees; running it calls {@link #applyAction(Object)} with the selection.
*/
public abstract class AbstractListAction extends ContextAction
{
	// Fields ----------------------------------------------------------------------------------------------------------
	@NotNull
	private ItemFilter filter;

	/**	The access to the list's items, from the filter given at construction.	*/
	@Nullable
	private final ItemSource access;

	/**	Selects a value in the list after a change, e.g. the moved item.	*/
	@NotNull
	private ValueSelector selector = value -> { };

	// Constructor -----------------------------------------------------------------------------------------------------
	protected AbstractListAction(@NotNull ListItem listItem, @NotNull ItemFilter filter)
	{
		super(listItem);
		this.filter = filter;
		this.access = filter.getAccess();
		if (access instanceof ValueSelector valueSelector)
			selector = valueSelector;
	}

	// Hooks -----------------------------------------------------------------------------------------------------------
	protected abstract boolean isActionEnabled(@NotNull Object listItem);

	protected abstract void applyAction(@NotNull Object listItem);

	/**	Whether the single selected item may be moved.	*/
	protected boolean isMovable(@NotNull ListItem item)
	{
		return item.getSelectionCount() == 1 && filter.isEditable(item);
	}

	// Behaviour -------------------------------------------------------------------------------------------------------
	/**	Starts following the selection and computes the enabled state.	*/
	public void initialize()
	{
		if (getContext() instanceof ContextNotifier notifier)
			notifier.addListener(this);
		contextChanged();
	}

	public void setFilter(@NotNull ItemFilter filter)
	{
		this.filter = filter;
		refresh();
	}

	@NotNull
	public ItemFilter getFilter()
	{
		return filter;
	}

	@Override
	protected boolean isApplicable(@NotNull Object context)
	{
		return filter.accepts(context) && isActionEnabled(context);
	}

	@Override
	protected void applyToContext(@NotNull Object context)
	{
		applyAction(context);
	}

	@NotNull
	protected ItemSource getAccess()
	{
		return Check.notNull(access);
	}

	@NotNull
	protected ValueSelector getSelector()
	{
		return selector;
	}

	// Nested types ----------------------------------------------------------------------------------------------------
	/**	Selects a value in a list.	*/
	@FunctionalInterface
	public interface ValueSelector
	{
		void select(@Nullable Object value);
	}
}
