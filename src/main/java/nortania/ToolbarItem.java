package nortania;

import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Rectangle;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
	An item of a {@link Toolbar}: its preferred size (computed by {@link #paint(GC, int)}), its bounds (set by the
	toolbar's layout), its drawing and its reaction to clicks.
*/
abstract class ToolbarItem
{
	// Fields ----------------------------------------------------------------------------------------------------------
	final Toolbar toolbar;

	/**	Bounds in the toolbar; a width of 0 means hidden (moved into the overflow popup).	*/
	int x;
	int y;
	int width;
	int height;

	/**	Preferred size, computed by {@link #paint(GC, int)}.	*/
	int prefWidth;
	int prefHeight;

	/**	Where the drop-down arrow starts, relative to {@link #x} and {@link #y}.	*/
	int arrowOffsetX = Integer.MAX_VALUE / 2;
	int arrowOffsetY;

	// Constructor -----------------------------------------------------------------------------------------------------
	ToolbarItem(@NotNull Toolbar toolbar)
	{
		this.toolbar = toolbar;
	}

	// Layout ----------------------------------------------------------------------------------------------------------
	/**	Computes the preferred size with {@code gc}'s font.	*/
	protected abstract void paint(@NotNull GC gc, int itemMargin);

	/**	Draws the item in its bounds.	*/
	abstract void draw(@NotNull GC gc, boolean pressed, boolean focused, int itemMargin, @NotNull Color disabledTextColor, @NotNull Color normalBackground, @Nullable Color outlineColor, @NotNull Color hoverBackground);

	int getPreferredWidth()
	{
		return isVisible() ? prefWidth : 0;
	}

	int getPreferredHeight()
	{
		return isVisible() ? prefHeight : 0;
	}

	void setBounds(int x, int y, int width, int height)
	{
		this.x = x;
		this.y = y;
		this.width = width;
		this.height = height;
	}

	@NotNull
	Rectangle getBounds()
	{
		return new Rectangle(x, y, width, height);
	}

	boolean contains(int px, int py)
	{
		return width > 0 && px >= x && px < x + width && py >= y && py < y + height;
	}

	/**	Whether the item reacts to the mouse; {@code pressing} asks whether it can be pressed now.	*/
	boolean canInteract(boolean pressing)
	{
		return width > 0 && isVisible() && (!pressing || isEnabled());
	}

	/**	Whether the item takes a share of the free width.	*/
	boolean isStretching()
	{
		return false;
	}

	protected boolean isVisible()
	{
		return true;
	}

	protected boolean isEnabled()
	{
		return true;
	}

	/**	Whether the item may move into the overflow popup.	*/
	public boolean isCheckable()
	{
		return false;
	}

	/**	Whether the item is shown in the toolbar.	*/
	protected boolean isChecked()
	{
		return true;
	}

	// Interaction -----------------------------------------------------------------------------------------------------
	/**	A mouse-down at {@code x, y}; true if the item handled it completely.	*/
	public boolean handleClick(int x, int y)
	{
		return false;
	}

	/**	A long press ({@code down}) or a click on the item; true if it reacted.	*/
	public boolean activate(int x, int y, boolean down)
	{
		return false;
	}

	/**	Adds the item to the overflow popup.	*/
	public void populateMenu(@NotNull MenuBuilder menu)
	{
	}

	/**	Stops listening to what the item shows.	*/
	public void detachListener()
	{
	}

	/**	The tooltip.	*/
	@Nullable
	public String getDescription()
	{
		return null;
	}

	/**	The name told to screen readers.	*/
	@Nullable
	protected String getAccessibleName()
	{
		return getDescription();
	}
}
