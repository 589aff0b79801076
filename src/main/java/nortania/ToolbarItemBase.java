/*
 * Sizes and draws a button from an optional image, an optional text and an optional arrow, left to
 * right; paint stores the preferred size, arrow offset and text height, and draw reuses the latter
 * two with the bounds the toolbar assigns.
 */
package nortania;

import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Point;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
	A toolbar button: an image and/or a text, optionally a drop-down arrow; drawn flat, highlighted when hovered,
	sunken while pressed or when it is a selected toggle.
*/
abstract class ToolbarItemBase extends ToolbarItem
{
	// Constants -------------------------------------------------------------------------------------------------------
	private static final int GAP = 4;

	// Fields ----------------------------------------------------------------------------------------------------------
	private int textHeight;

	// Constructor -----------------------------------------------------------------------------------------------------
	ToolbarItemBase(@NotNull Toolbar toolbar)
	{
		super(toolbar);
	}

	// Content ---------------------------------------------------------------------------------------------------------
	@Nullable
	protected abstract SizedImage getImage();

	/**	The text: the accessible name when the toolbar is open or the item has no image, else none.	*/
	@Nullable
	protected String getText()
	{
		// An open toolbar labels every button; otherwise only buttons without an image show their
		// name.
		return toolbar.open || getImage() == null ? getAccessibleName() : null;
	}

	/**	Whether the item shows sunken (a selected toggle).	*/
	protected boolean isPressable()
	{
		return false;
	}

	/**	Whether the item shows a drop-down arrow.	*/
	protected boolean hasPopup()
	{
		return false;
	}

	// Layout ----------------------------------------------------------------------------------------------------------
	@Override
	protected void paint(@NotNull GC buf, int itemMargin)
	{
		final SizedImage image = getImage();
		final String text = getText();
		int w = 0;
		int h = 0;
		if (image != null)
		{
			w = image.getWidth();
			h = image.getHeight();
		}
		if (text != null)
		{
			final Point extent = buf.textExtent(text);
			// A 16x16 image and 40x15 text give w = 16 + 4 + 40 = 60 and h = 16; with margin 3 the
			// preferred size is 66 by 22.
			w += (w > 0 ? GAP : 0) + extent.x;
			h = Math.max(h, extent.y);
			textHeight = extent.y;
		}
		// The arrow starts half a gap after the content, measured from the left edge including the
		// margin: 3 + 60 + 2 = 65 above; without a popup the offset lies far beyond any item.
		if (hasPopup())
		{
			arrowOffsetX = itemMargin + w + GAP / 2;
			w += GAP + buf.textExtent(Toolbar.popupSymbolValue).x;
		}
		else
			arrowOffsetX = Integer.MAX_VALUE / 2;
		arrowOffsetY = 0;
		prefWidth = w + 2 * itemMargin;
		prefHeight = h + 2 * itemMargin;
	}

	@Override
	void draw(@NotNull GC gc, boolean pressed, boolean focused, int itemMargin, @NotNull Color disabledTextColor, @NotNull Color normalBackground, @Nullable Color outlineColor, @NotNull Color hoverBackground)
	{
		// Hidden items, moved to the overflow popup, have zero size and are skipped.
		if (width == 0 || height == 0)
			return;

		// Either flag selects the hover background and, with a colour given, an outline; only the
		// sunken state shifts the content by one pixel.
		final boolean sunken = focused || isPressable();
		gc.setBackground(pressed || sunken ? hoverBackground : normalBackground);
		gc.fillRoundRectangle(x, y, width, height, 4, 4);
		if (outlineColor != null && (pressed || sunken))
		{
			gc.setForeground(outlineColor);
			gc.drawRoundRectangle(x, y, width - 1, height - 1, 4, 4);
		}

		final int shift = sunken ? 1 : 0;
		final SizedImage image = getImage();
		final SizedPainter painter = image != null ? image.getImage(isEnabled()) : null;
		final int btnW = painter != null ? painter.getWidth() : 0;
		final int btnH = painter != null ? painter.getHeight() : 0;
		paintCustom(painter, x + itemMargin + shift, y + shift, width, height, btnW, btnH, gc);

		gc.setForeground(isEnabled() ? toolbar.getForeground() : disabledTextColor);
		final String text = getText();
		// The text follows the image plus a gap and is centred with the height paint measured.
		if (text != null)
			gc.drawText(text, x + itemMargin + shift + (btnW > 0 ? btnW + GAP : 0), y + shift + (height - textHeight) / 2, true);
		// The arrow is centred by the font's line height, since paint measured only its width.
		if (hasPopup())
			gc.drawText(Toolbar.popupSymbolValue, x + arrowOffsetX + shift, y + shift + (height - gc.getFontMetrics().getHeight()) / 2, true);
	}

	/**	Paints the image; subclasses add custom content.	*/
	protected void paintCustom(@Nullable SizedPainter painter, int offsetX, int offsetY, int itemW, int itemH, int btnW, int btnH, @NotNull GC buf)
	{
		if (painter != null)
			painter.paintCentered(offsetX, offsetY, itemH, buf);
	}
}
