package nortania;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Text;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A search (filter) field for a page: creates the text control and tells its listeners when the search text changes.
 */
public final class ControlFactory2
{
	// Fields ----------------------------------------------------------------------------------------------------------
	private final List<Runnable> listeners = new ArrayList<>();
	@Nullable private Text text;

	// Constructor -----------------------------------------------------------------------------------------------------
	private ControlFactory2()
	{
	}

	// Static Methods --------------------------------------------------------------------------------------------------
	@NotNull
	public static ControlFactory2 create()
	{
		return new ControlFactory2();
	}

	// Behaviour -------------------------------------------------------------------------------------------------------
	/**
	 * Creates the search field showing the hint while empty.
	 */
	@NotNull
	public Control createSearch(@NotNull String hint, @NotNull Composite parent)
	{
		Check.isTrue(text==null);
		final Text search = new Text(parent, SWT.SEARCH | SWT.ICON_SEARCH | SWT.ICON_CANCEL | SWT.BORDER);
		search.setMessage(hint);
		search.addListener(SWT.Modify, event -> refresh());
		text = search;
		return search;
	}

	@NotNull
	public Control createFilterField(@NotNull String hint, @NotNull Composite parent)
	{
		return createSearch(hint, parent);
	}

	/**
	 * The search text, empty if none (or no field yet).
	 */
	@NotNull
	public String getSearchText()
	{
		return (text!=null && !text.isDisposed()) ? text.getText() : "";
	}

	/**
	 * Sets the search text; the listeners are told.
	 */
	public void setFilterText(@NotNull String filter)
	{
		if (text!=null && !text.isDisposed())
			text.setText(filter);
	}

	public void clearSearch()
	{
		setFilterText("");
	}

	/**
	 * Adds a listener run whenever the search text changes.
	 */
	public void addSearchListener(@NotNull Runnable listener)
	{
		listeners.add(listener);
	}

	/**
	 * Tells the listeners to apply the current search text.
	 */
	public void refresh()
	{
		for (Runnable listener : List.copyOf(listeners))
			listener.run();
	}
}
