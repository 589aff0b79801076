/*
 * Exposes each toolbar item to accessibility clients as a child whose id is its index in the
 * toolbar's item list, with CHILDID_SELF for the toolbar itself. Each query maps the id back to an
 * item through item(); state, value and location queries leave the event unchanged when the id
 * names the toolbar itself.
 */
package nortania;

import org.eclipse.swt.accessibility.ACC;
import org.eclipse.swt.accessibility.AccessibleControlAdapter;
import org.eclipse.swt.accessibility.AccessibleControlEvent;
import org.eclipse.swt.graphics.Point;
import org.jetbrains.annotations.NotNull;

/**
	Tells screen readers about a {@link Toolbar}: a tool bar whose children are its items.
*/
final class ToolbarAccessibilityListener extends AccessibleControlAdapter
{
	// Fields ----------------------------------------------------------------------------------------------------------
	private final Toolbar toolbar;

	// Constructor -----------------------------------------------------------------------------------------------------
	ToolbarAccessibilityListener(@NotNull Toolbar toolbar)
	{
		this.toolbar = toolbar;
	}

	// Behaviour -------------------------------------------------------------------------------------------------------
	@Override
	public void getChildAtPoint(AccessibleControlEvent e)
	{
		// The event carries display coordinates, the items keep theirs relative to the toolbar.
		final Point p = toolbar.toControl(e.x, e.y);
		for (int i = 0; i < toolbar.items.size(); i++)
			if (((ToolbarItem)toolbar.items.get(i)).contains(p.x, p.y))
			{
				e.childID = i;
				return;
			}
		// A point over no item, or over a hidden one (which contains no point), reports the
		// toolbar itself.
		e.childID = ACC.CHILDID_SELF;
	}

	@Override
	public void getChildCount(AccessibleControlEvent e)
	{
		e.detail = toolbar.items.size();
	}

	@Override
	public void getChildren(AccessibleControlEvent e)
	{
		// Children are reported as Integer ids, not as objects.
		final Object[] children = new Object[toolbar.items.size()];
		for (int i = 0; i < children.length; i++)
			children[i] = i;
		e.children = children;
	}

	@Override
	public void getRole(AccessibleControlEvent e)
	{
		if (e.childID == ACC.CHILDID_SELF)
			e.detail = ACC.ROLE_TOOLBAR;
		else
			e.detail = item(e.childID) instanceof ToolbarSeparator ? ACC.ROLE_SEPARATOR : ACC.ROLE_PUSHBUTTON;
	}

	@Override
	public void getState(AccessibleControlEvent e)
	{
		final ToolbarItem item = item(e.childID);
		// Items of width 0 sit in the overflow popup and are reported as invisible.
		if (item != null)
			e.detail = (item.isEnabled() ? ACC.STATE_FOCUSABLE : ACC.STATE_DISABLED) | (item.width == 0 ? ACC.STATE_INVISIBLE : ACC.STATE_NORMAL);
	}

	@Override
	public void getValue(AccessibleControlEvent e)
	{
		final ToolbarItem item = item(e.childID);
		if (item != null)
			e.result = item.getAccessibleName();
	}

	@Override
	public void getLocation(AccessibleControlEvent e)
	{
		final ToolbarItem item = item(e.childID);
		if (item == null)
			return;
		// Converted back to display coordinates, the inverse of getChildAtPoint.
		final Point p = toolbar.toDisplay(item.x, item.y);
		e.x = p.x;
		e.y = p.y;
		e.width = item.width;
		e.height = item.height;
	}

	// the item of a child id, null for the toolbar itself
	private ToolbarItem item(int childID)
	{
		// CHILDID_SELF is negative, so it and any out-of-range id give null.
		return childID >= 0 && childID < toolbar.items.size() ? (ToolbarItem)toolbar.items.get(childID) : null;
	}
}
