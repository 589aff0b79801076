/*
 * Supplies the tree's painter, font style and background for each color item: every generic
 * override casts its StyleItem to ColorItem and forwards to the typed method. The painter comes
 * from the item itself, the style applies the item's font style, and the attributes apply the
 * item's background converted to RGB.
 */
package nortania;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

class ColorItemStyler extends StyleProvider {

	ColorItemStyler(ColorSettingsPage page) {
	}

	public @Nullable SizedPainter getItemStyle(@NotNull ColorItem item, @NotNull StyleContext context) {
		return item.getPainter();
	}

	public void applyItemStyle(@NotNull ColorItem item, @NotNull StyleContext context, @NotNull CellRenderer renderer) {
		renderer.apply(item.fontStyle);
	}

	protected void applyItemAttributes(@NotNull ColorItem item, @NotNull CellRenderer renderer) {
		// With no background set, nothing is applied to the renderer.
		if (item.background != null) {
			renderer.apply(ColorUtil.toRgb(item.background));
		}
	}

	@Override
	protected void applyAttributes(@NotNull StyleItem item, @NotNull CellRenderer renderer) {
		applyItemAttributes((ColorItem) item, renderer);
	}

	@Override
	public void applyStyle(@NotNull StyleItem item, @NotNull StyleContext context, @NotNull CellRenderer renderer) {
		applyItemStyle((ColorItem) item, context, renderer);
	}

	@Override
	public @Nullable SizedPainter getStyle(@NotNull StyleItem item, @NotNull StyleContext context) {
		return getItemStyle((ColorItem) item, context);
	}
}
