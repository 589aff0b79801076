/*
 * Builds SWT buttons, tool bars and menu items from actions and wires their clicks to the action,
 * writing a log line before the action runs. Buttons are tied to the action through
 * ActionButtonBinding; menu items are created as push, radio or check kind from the action's
 * flags, carry the action under the "ACTION" data key read by getAction, and are decorated by
 * MenuItemDecorator. createControl picks a text button or a one-item tool bar from the
 * chooser-buttons option and the tooltip. Click logs name the window and its owners, or for menu
 * items the path of parent menu titles.
 */
package nortania;

import com.miratra.q.core.prop.BooleanProperty;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Decorations;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.Shell;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class ActionControls
	{
	/*
	 *	Configuration
	 */

	private static final BooleanProperty useTextButtons =	new ChooserButtonsOption();

	/*
	 *	Operations
	 */

	/**
	 * Creates a push or state button using the action.
	 */

	@NotNull
	public static Button createButton(@NotNull final AbstractAction action, @NotNull final Composite parent)
		{
		// Plain buttons require an icon-less action; binding with chooserStyle false sends text
		// and image through the non-chooser branch.
		Check.isTrue(action.getIcon() == null);

		final Button button = ControlFactory.createButton(action.isSelectable(), parent);
		ActionButtonBinding.bind(button, action, false);
		// The action itself is the Runnable, so a click logs and then calls action.run().
		addClickListener(button, action);

		return button;
		}

	public static void addClickListener(@NotNull final Button button, @NotNull final Runnable callback)
		{
		button.addListener(SWT.Selection, event ->
			{
			// Logging comes before the callback, so the click is recorded even if the callback
			// throws.
			logClick("button '" + button.getText() + "'", button);
			callback.run();
			});
		}

	/**
	 * Creates a plain menu item using the action.
	 */

	@NotNull
	public static MenuItem createMenuItem(@NotNull final AbstractAction action, @NotNull Menu parent)
		{
		int itemCount = parent.getItemCount();
		// A negative count is logged with a stack trace and clamped to 0, so the item is inserted
		// at the top instead of passing a negative index to MenuItem.
		if (itemCount < 0)
			{
			LoggerFactory.getLogger("actionControls").error("Negative item count " + itemCount, new Throwable());
			itemCount = 0;
			}

		return createMenuItem(action, parent, itemCount);
		}

	/**
	 * Creates a plain menu item using the action.
	 */

	@NotNull
	public static MenuItem createMenuItem(@NotNull final AbstractAction action, @NotNull Menu parent, final int index)
		{
		return createMenuItemImpl(action, parent, index, false);
		}

	/**
	 * Creates a plain menu item using the action.
	 */

	@NotNull
	public static MenuItem createMenuItemAtEnd(@NotNull final AbstractAction action, @NotNull Menu parent)
		{
		// Unlike createMenuItem, this asks the decorator for context actions and skips the
		// negative-count guard.
		return createMenuItemImpl(action, parent, parent.getItemCount(), true);
		}

	/*
	 * Retrieve abstract action stored within the SWT menu item, if any.
	 */

	@Nullable
	public static AbstractAction getAction(@NotNull final MenuItem item)
		{
		final Object data = item.getData("ACTION");
		// The key matches the one set in createMenuItemImpl.
		return (AbstractAction)ResourceUtils.castIfInstance(data, AbstractAction.class);
		}

	/*
	 *	Operations
	 */

	/**
	 * Creates a text button or a glyph for the action.
	 */

	@NotNull
	public static Control createControl(@NotNull final AbstractAction action, @NotNull final Composite parent)
		{
		// Only non-selectable actions fit here, since neither the push button nor the tool bar
		// path shows a selection state.
		Check.isTrue(!action.isSelectable());

		// A text button needs both the option on and a non-empty tooltip; failing either falls
		// back to a tool bar.
		if (useTextButtons.get() && !PathMatcher.isEmpty(action.getTooltip()))
			{
			final Button button = ControlFactory.createButton(false, parent);
			ActionButtonBinding.bind(button, action, false);
			addClickListener(button, action);

			return button;
			}
		else
			{
			return createCustomControl(action, parent);
			}
		}

	/**
	 * Creates a tool bar holding the action.
	 */

	@NotNull
	public static Control createCustomControl(@NotNull final AbstractAction action, @NotNull final Composite parent)
		{
		final Toolbar toolbar = new Toolbar(parent, false, true, false);
		toolbar.addItem(action);

		return toolbar;
		}

	/*
	 *	Helpers
	 */

	static String formatLabel(@NotNull final String text, @NotNull final WidgetType type, @NotNull final AbstractAction action, @Nullable final Composite composite)
		{
		// With chooser style off the text is returned untranslated; otherwise the action id value,
		// or null when the action has no id, is passed as the translation key.
		if (action.getChooserStyle() == ChooserStyle.off)
			return text;

		final ActionId actionId = action.getActionId();

		String actionIdStr = null;
		if (actionId != null)
			actionIdStr = actionId.getValue();

		return nortania.Translator.translate2(actionIdStr, text, type, composite);
		}

	private static void logClick(final String widgetDescription, final Control control)
		{
		final StringBuilder buf = new StringBuilder();
		buf.append("Clicked ");
		buf.append(widgetDescription);

		final Shell parentShell = control.getShell();
		if (parentShell != null)
			{
			buf.append(" in window ");
			buf.append(Flags.describeWindow(parentShell));

			/*
			 *	Also write owner windows which might be parent windows
			 */

			Composite parent = parentShell.getParent();
			// Walks upward from the shell's parent, e.g. producing "Clicked button 'OK' in window
			// A owner B owner C".
			while (parent != null)
				{
				buf.append(" owner ");
				buf.append(Flags.describeWindow(parent));

				parent = parent.getParent();
				}
			}

		AbstractAction.getLogger().info(buf.toString());
		}

	@NotNull
	private static MenuItem createMenuItemImpl(@NotNull final AbstractAction action, @NotNull Menu parent, final int index, final boolean addContextActions)
		{
		final MenuItem item;

		if (!action.isSelectable())
			{
			// Non-selectable actions become push items; selectable ones become radio or check
			// items with the current selection copied.
			item = new MenuItem(parent, SWT.PUSH, index);
			}
		else if (action.isRadio())
			{
			item = new MenuItem(parent, SWT.RADIO, index);
			item.setSelection(action.isSelected());
			}
		else
			{
			item = new MenuItem(parent, SWT.CHECK, index);
			item.setSelection(action.isSelected());
			}

		item.setData("ACTION", action);
		MenuItemDecorator.decorate(item, action, addContextActions);
		item.addListener(SWT.Selection, event ->
			{
			final StringBuilder buf = new StringBuilder();
			buf.append("Clicked menu item");

			// sep marks the end of "Clicked menu item", where appendMenuPath inserts parent titles
			// while it appends the window part at the end.
			appendMenuPath(item, buf.length(), buf);

			AbstractAction.getLogger().info(buf.toString());
			// The action runs only after the log line is written.
			action.run();
			});

		return item;
		}

	/**
	 * Recurses up through parent items, inserting each title at sep so the outermost ends up
	 * first. Trace for item under submenu "Paste Special" under "Edit" in a menu bar: "Paste
	 * Special" is inserted, then one level up '|' and "Edit" go before it, the bar appends " from
	 * menu in window X", and back at the first level " in " is inserted, giving "Clicked menu item
	 * in Edit|Paste Special from menu in window X".
	 */
	private static void appendMenuPath(final MenuItem child, final int sep, final StringBuilder buf)
		{
		final Menu parent = child.getParent();
		// A BAR-style menu is a window menu bar and ends the recursion.
		if ((parent.getStyle() & SWT.BAR) != 0)
			{
			buf.append(" from menu in window ");
			buf.append(Flags.describeShell(parent.getShell()));
			return;
			}

		final MenuItem grandparentItem = parent.getParentItem();
		if (grandparentItem != null)
			{
			// isSingle is true only at the first level, where nothing has been inserted yet; it
			// decides whether a '|' separator is needed and whether " in " is added on the way
			// back.
			final boolean isSingle = sep == buf.length();
			if (!isSingle)
				buf.insert(sep, '|');
			buf.insert(sep, grandparentItem.getText());

			appendMenuPath(grandparentItem, sep, buf);

			if (isSingle)
				buf.insert(sep, " in ");
			}
		else
			{
			// A menu with no parent item and no bar style is a context menu when it has a parent
			// shell, otherwise the application menu.
			final Decorations shell = parent.getParent();
			if (shell != null)
				{
				buf.append(" from context menu in window ");
				buf.append(Flags.describeShell(shell.getShell()));
				}
			else
				{
				buf.append(" from application menu");
				}
			}
		}
	}
