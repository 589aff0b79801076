package nortania;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
	Shows popup menus filled on demand, and attaches popup content to controls.
*/
public final class Menus
{
	// Fields ----------------------------------------------------------------------------------------------------------
	private static final String CONTENT_KEY = "q.menus.content";

	// Constructor -----------------------------------------------------------------------------------------------------
	private Menus()
	{
	}

	// Behaviour -------------------------------------------------------------------------------------------------------
	/**
		Shows a popup menu at the display position {@code x, y}, filled by {@code fill}; the menu is disposed once it
		closes. Nothing shows if {@code fill} adds nothing.
	*/
	public static void show(@NotNull HistoryBuilder fill, int x, int y, @NotNull Control control)
	{
		showPopup(new HistoryItems(fill), new Point(x, y), control);
	}

	public static void showMenu(@NotNull HistoryBuilder fill, int x, int y, @NotNull Control control)
	{
		show(fill, x, y, control);
	}

	public static void showContextMenu(@NotNull HistoryBuilder fill, int x, int y, @NotNull Control control)
	{
		show(fill, x, y, control);
	}

	/**
		Shows {@code content} at {@code point} (relative to {@code control}), or runs {@code fallback} if there is no
		content.
	*/
	public static void show(@Nullable HistoryChange content, @NotNull Point point, @NotNull Control control, @NotNull Runnable fallback)
	{
		if (content instanceof HistoryItems items)
			showPopup(items, control.toDisplay(point), control);
		else
			fallback.run();
	}

	/**	Shows {@code items} at the display position {@code location}.	*/
	public static void showPopup(@NotNull HistoryItems items, @NotNull Point location, @NotNull Control control)
	{
		UiThread.checkThread();

		final MenuBuilder builder = new MenuBuilder();
		items.fill(builder);

		final Menu menu = new Menu(control.getShell(), SWT.POP_UP);
		builder.fill(menu);
		for (MenuItem item : menu.getItems())
		{
			if (items.isHideDisabled() && !item.getEnabled() && (item.getStyle() & SWT.SEPARATOR) == 0)
				item.dispose();
			else if (items.isHideImages())
				item.setImage(null);
		}
		if (menu.getItemCount() == 0)
		{
			menu.dispose();
			return;
		}

		// disposed later: the selection event of the chosen item comes after the menu hides
		menu.addListener(SWT.Hide, e -> control.getDisplay().asyncExec(menu::dispose));
		menu.setLocation(location);
		menu.setVisible(true);
	}

	/**
		Makes {@code control} offer {@code content}: a click shows it below the control. A {@code null} content
		disables the control.
	*/
	public static void apply(@NotNull Control control, @Nullable HistoryChange content)
	{
		final boolean attached = control.getData(CONTENT_KEY) != null || control.getData(CONTENT_KEY + ".listener") != null;
		control.setData(CONTENT_KEY, content);
		control.setEnabled(content != null);
		if (attached)
			return;

		control.setData(CONTENT_KEY + ".listener", Boolean.TRUE);
		control.addListener(SWT.Selection, e -> // on release (or Space): a menu shown on the press closed again at the release
		{
			if (control.getData(CONTENT_KEY) instanceof HistoryItems items)
			{
				final Rectangle bounds = control.getBounds();
				showPopup(items, control.getParent().toDisplay(bounds.x, bounds.y + bounds.height), control);
			}
		});
	}
}
