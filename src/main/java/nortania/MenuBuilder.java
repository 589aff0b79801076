package nortania;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.Shell;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
	Collects the content of a menu (actions, separators, submenus and action groups) and then writes it into an SWT
	menu or menu bar. Action groups hold action ids: they are rendered through {@link MenuBuilder2} with the model
	given to {@link #populate}, which yields the action of each id.
*/
public class MenuBuilder implements MenuTree
{
	// Fields ----------------------------------------------------------------------------------------------------------
	private static final Object SEPARATOR = new Object();

	/**	The top-level content.	*/
	private final Level root = new Level(null, null);

	/**	The (sub)menu being filled.	*/
	private Level current = root;

	// Constructor -----------------------------------------------------------------------------------------------------
	public MenuBuilder()
	{
	}

	// Filling ---------------------------------------------------------------------------------------------------------
	public MenuBuilder addAction(@NotNull AbstractAction action)
	{
		if (current.filter == null || current.filter.getSelection() == null || current.filter.accepts(current.filter.getSelection()))
			current.entries.add(action);
		return this;
	}

	/**	Actions added after this to the current (sub)menu are left out while {@code filter} rejects its selection.	*/
	public MenuBuilder addFilter(@Nullable ItemFilter filter)
	{
		current.filter = filter;
		return this;
	}

	public MenuBuilder add(@NotNull AbstractAction action)
	{
		return addAction(action);
	}

	/**	Adds the action as the menu's default item (shown emphasized, run by a double click).	*/
	public MenuBuilder addDefault(@NotNull AbstractAction action)
	{
		current.entries.add(new DefaultEntry(action));
		return this;
	}

	/**	Adds the group: on a menu bar as a menu of its own, elsewhere its items in line.	*/
	public MenuBuilder add(@NotNull ActionGroup group)
	{
		current.entries.add(group);
		return this;
	}

	public MenuBuilder addSeparator()
	{
		current.entries.add(SEPARATOR);
		return this;
	}

	public MenuBuilder separator()
	{
		return addSeparator();
	}

	/**	Starts a submenu: what is added up to {@link #endSubMenu()} goes into it.	*/
	public MenuBuilder beginSubMenu(@NotNull String label)
	{
		final Level sub = new Level(label, current);
		current.entries.add(sub);
		current = sub;
		return this;
	}

	public MenuBuilder endSubMenu()
	{
		current = Check.notNull(current.parent, "endSubMenu() without beginSubMenu()");
		return this;
	}

	public boolean isEmpty()
	{
		return root.entries.isEmpty();
	}

	// Rendering -------------------------------------------------------------------------------------------------------
	/**
		Writes the content into {@code target}: a {@link Shell} gets a new menu bar, a {@link Menu} gets the items
		appended (on a menu bar the groups as menus).

		@param	model
				Yields the actions for the ids in added groups.
		@param	registry
				Fills the id placeholders of the groups; {@code null} ignores them.
	*/
	public void populate(@NotNull ItemBuilder model, @Nullable CommandDispatcher registry, @NotNull Object target)
	{
		if (target instanceof Shell shell)
		{
			final Menu oldBar = shell.getMenuBar();
			final Menu bar = new Menu(shell, SWT.BAR);
			render(root, new ItemSink(() -> bar), bar, model, registry);
			shell.setMenuBar(bar);
			if (oldBar != null)
				oldBar.dispose();
		}
		else
		{
			final Menu menu = (Menu)target;
			render(root, new ItemSink(() -> menu), (menu.getStyle() & SWT.BAR) != 0 ? menu : null, model, registry);
		}
	}

	/**	Writes the content into {@code menu}; groups cannot be resolved here and are left out.	*/
	public void fill(@NotNull Menu menu)
	{
		render(root, new ItemSink(() -> menu), null, id -> null, null);
	}

	/**	Visits the added groups as menus.	*/
	@Override
	public void visitAll(@NotNull MenuNode visitor)
	{
		for (Object entry : root.entries)
			if (entry instanceof ActionGroup group)
				visitor.accept(new SubMenuElement(group));
	}

	private static void render(@NotNull Level level, @NotNull ItemSink sink, @Nullable Menu bar, @NotNull ItemBuilder model, @Nullable CommandDispatcher registry)
	{
		for (Object entry : level.entries)
		{
			if (entry == SEPARATOR)
				sink.addSeparator();
			else if (entry instanceof AbstractAction action)
				sink.addAction(action);
			else if (entry instanceof DefaultEntry defaultEntry)
			{
				final MenuItem item = sink.addAction(defaultEntry.action);
				item.getParent().setDefaultItem(item);
			}
			else if (entry instanceof Level sub)
				render(sub, new ItemSink(sink.addSubMenu(sub.label)), null, model, registry);
			else if (entry instanceof ActionGroup group)
			{
				// on a menu bar each group is a menu of its own, elsewhere its items go in line
				final Supplier target = bar != null ? sink.addSubMenu(group.getName()) : sink::prepare;
				new MenuBuilder2(model, registry, new ItemRenderer(), target).traverse(group);
			}
		}
		sink.finish();
	}

	// Nested types ----------------------------------------------------------------------------------------------------
	/**	A (sub)menu being collected.	*/
	private static final class Level
	{
		@Nullable
		final String label;
		@Nullable
		final Level parent;
		final List<Object> entries = new ArrayList<>();
		@Nullable
		ItemFilter filter;

		Level(@Nullable String label, @Nullable Level parent)
		{
			this.label = label;
			this.parent = parent;
		}
	}

	/**	An action that is the menu's default item.	*/
	private record DefaultEntry(@NotNull AbstractAction action)
	{
	}
}
