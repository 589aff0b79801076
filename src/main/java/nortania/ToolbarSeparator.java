/*
 * Measures and draws a separator from the toolbar's item spacing and orientation; it never reacts
 * to the mouse and becomes a separator entry in the overflow popup. LEADING and TRAILING are sized
 * and drawn alike; only STRETCH differs, taking no preferred width and drawing no line.
 */
package nortania;

import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.GC;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
	A separator of a {@link Toolbar}: a thin line before ({@link #LEADING}) or after ({@link #TRAILING}) a group, or
	an empty gap that takes the free width ({@link #STRETCH}).
*/
final class ToolbarSeparator extends ToolbarItem
{
	// Constants -------------------------------------------------------------------------------------------------------
	static final int LEADING = 0;
	static final int TRAILING = 1;
	static final int STRETCH = 2;

	// Fields ----------------------------------------------------------------------------------------------------------
	private final int kind;

	// Constructor -----------------------------------------------------------------------------------------------------
	ToolbarSeparator(@NotNull Toolbar toolbar, int kind)
	{
		super(toolbar);
		this.kind = kind;
	}

	// Behaviour -------------------------------------------------------------------------------------------------------
	@Override
	protected void paint(@NotNull GC gc, int itemMargin)
	{
		final int spacing = toolbar.getItemSpacing();
		// With spacing 3 a line separator in a horizontal toolbar asks for 7 pixels, and if it
		// gets them its line lies at x + 3, the middle.
		prefWidth = kind == STRETCH ? 0 : toolbar.horizontal ? 2 * spacing + 1 : 0;
		// In a vertical toolbar the height is 2 * spacing + 1 for every kind, STRETCH included.
		prefHeight = toolbar.horizontal ? 0 : 2 * spacing + 1;
	}

	@Override
	void draw(@NotNull GC gc, boolean pressed, boolean focused, int itemMargin, @NotNull Color disabledTextColor, @NotNull Color normalBackground, @Nullable Color outlineColor, @NotNull Color hoverBackground)
	{
		if (kind == STRETCH || width == 0)
			return;
		gc.setForeground(disabledTextColor);
		// The line runs across the toolbar's thickness, inset by the item margin at both ends.
		if (toolbar.horizontal)
			gc.drawLine(x + width / 2, y + itemMargin, x + width / 2, y + height - itemMargin - 1);
		else
			gc.drawLine(x + itemMargin, y + height / 2, x + width - itemMargin - 1, y + height / 2);
	}

	@Override
	boolean isStretching()
	{
		return kind == STRETCH;
	}

	@Override
	boolean canInteract(boolean pressing)
	{
		return false;
	}

	@Override
	public void populateMenu(@NotNull MenuBuilder menu)
	{
		menu.addSeparator();
	}

	@Override
	public String toString()
	{
		return "separator " + kind;
	}
}
