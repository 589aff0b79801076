package nortania;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
	A menu titled with the product name whose items are built anew each time it opens, for the current window.
*/
public abstract class AppMenu
{
	private final String title;

	protected AppMenu(@NotNull String title)
	{
		this.title = title;
	}

	@NotNull
	public String getTitle()
	{
		return title;
	}

	public abstract void refresh();

	/**	The window the menu acts on changed.	*/
	public abstract void onItemChanged(@Nullable AppWindow item);

	public abstract void populateMenu(@NotNull Menu menu, @Nullable AppWindow item);

	/**	Fills {@code menu} for {@code item} whenever it is shown.	*/
	public final void attach(@NotNull Menu menu, @Nullable AppWindow item)
	{
		onItemChanged(item);
		menu.addListener(SWT.Show, event -> {
			for (MenuItem old : menu.getItems())
				old.dispose();
			refresh();
			populateMenu(menu, item);
		});
	}
}
