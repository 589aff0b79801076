package nortania;

import java.util.function.Supplier;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
	Writes menu items into an SWT menu that is only created when the first item arrives, so empty (sub)menus never
	show. Separators are deferred: none is written at the start, twice in a row or at the end.
*/
public final class ItemSink
{
	// Fields ----------------------------------------------------------------------------------------------------------
	private final Supplier menuSupplier;

	@Nullable
	private Menu menu;

	private boolean separatorPending;

	// Constructor -----------------------------------------------------------------------------------------------------
	/**
		@param	menuSupplier
				Yields the {@link Menu} to write into; called at most once.
	*/
	public ItemSink(@NotNull Supplier menuSupplier)
	{
		this.menuSupplier = menuSupplier;
	}

	// Behaviour -------------------------------------------------------------------------------------------------------
	/**	Adds a menu item for the action, bound to it.	*/
	@NotNull
	public MenuItem addAction(@NotNull AbstractAction action)
	{
		return ActionControls.createMenuItem(action, prepare());
	}

	/**	Requests a separator before the next item.	*/
	public void addSeparator()
	{
		separatorPending = true;
	}

	/**	Returns a supplier that creates the submenu (as a cascade item of this menu) on first use.	*/
	@NotNull
	public Supplier addSubMenu(@NotNull String name)
	{
		final Menu[] created = new Menu[1];
		return () ->
		{
			if (created[0] == null)
			{
				final Menu parent = prepare();
				final MenuItem cascade = new MenuItem(parent, SWT.CASCADE);
				cascade.setText(name);
				created[0] = new Menu(parent);
				cascade.setMenu(created[0]);
			}
			return created[0];
		};
	}

	/**	Ends the menu: a separator still pending is dropped.	*/
	public void finish()
	{
		separatorPending = false;
	}

	/**	The menu written into, {@code null} if nothing was added.	*/
	@Nullable
	public Menu getMenu()
	{
		return menu;
	}

	/**	The menu, created on first use, after writing a pending separator.	*/
	@NotNull
	Menu prepare()
	{
		if (menu == null)
			menu = (Menu)Check.notNull(menuSupplier.get());
		if (separatorPending && menu.getItemCount() > 0)
		{
			new MenuItem(menu, SWT.SEPARATOR);
		}
		separatorPending = false;
		return menu;
	}
}
