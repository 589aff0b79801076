package nortania;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** Styles the cells of items: font style, attributes such as a background, and an optional painter (e.g. a swatch). */
public abstract class StyleProvider
{
	public abstract void applyStyle(@NotNull StyleItem item, @NotNull StyleContext context, @NotNull CellRenderer renderer);

	protected abstract void applyAttributes(@NotNull StyleItem item, @NotNull CellRenderer renderer);

	public abstract @Nullable SizedPainter getStyle(@NotNull StyleItem item, @NotNull StyleContext context);

	/**	Applies style and attributes of the item to the renderer.	*/
	public final void render(@NotNull StyleItem item, @NotNull StyleContext context, @NotNull CellRenderer renderer)
	{
		applyStyle(item, context, renderer);
		applyAttributes(item, renderer);
	}
}
