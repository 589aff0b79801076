/*
 * Builds a tree of labelled nodes for editing editor colours. Groups made by child have no getter
 * or setter and are shown bold, while leaves added by addAttribute or addAnnotation read and write
 * one colour of an EditorColorScheme. Loading and storing both recurse from a node through all its
 * descendants: apply with the flag copies each getter's colour into the color field, and apply
 * without it writes each non-null color back through its setter. Every node keeps its parent and
 * passes its own indent to its children, and getPainter turns the loaded colour into a swatch for
 * a tree cell.
 */
package nortania;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BiConsumer;
import java.util.function.Function;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.GC;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** A node of the editor-colour tree: a group, or a colour of the scheme that it loads, edits and stores. */
final class ColorItem implements StyleItem
{
	// Fields ----------------------------------------------------------------------------------------------------------
	private final String label;
	final @Nullable ColorItem parent;
	private final int indent;
	/**
	 * Null for groups; apply then leaves color as it is.
	 */
	private final @Nullable Function<EditorColorScheme, Color> getter;
	/**
	 * Null for groups; isEditable is true only when this is set.
	 */
	private final @Nullable BiConsumer<Color, EditorColorScheme> setter;
	final @Nullable Annotation annotation;
	/**
	 * This live list is returned by both getItems and getChildren, so callers see children added
	 * later.
	 */
	private final List<ColorItem> children = new ArrayList<>();
	int fontStyle;
	@Nullable Color background;
	@Nullable Color color;

	// Constructor -----------------------------------------------------------------------------------------------------
	ColorItem(@NotNull String label, @Nullable ColorItem parent, int indent, @Nullable Function<EditorColorScheme, Color> getter,
		@Nullable BiConsumer<Color, EditorColorScheme> setter, @Nullable Annotation annotation)
	{
		this.label = label;
		this.parent = parent;
		this.indent = indent;
		this.getter = getter;
		this.setter = setter;
		this.annotation = annotation;
	}

	// Behaviour -------------------------------------------------------------------------------------------------------
	@NotNull
	ColorItem child(@NotNull String label)
	{
		final ColorItem group = add(new ColorItem(label, this, indent, null, null, null));
		group.fontStyle = SWT.BOLD;
		return group;
	}

	void addAttribute(@NotNull String label, @NotNull Function<EditorColorScheme, ColorProperty> property)
	{
		// The ColorProperty is looked up anew on every read and write, so the item follows
		// whichever scheme is passed in.
		add(new ColorItem(label, this, indent, s -> property.apply(s).getColor(), (c, s) -> property.apply(s).setColor(c), null));
	}

	void addAnnotation(@NotNull Annotation annotation, @NotNull String label, @NotNull Function<EditorColorScheme, Color> getter, @NotNull BiConsumer<Color, EditorColorScheme> setter)
	{
		add(new ColorItem(label, this, indent, getter, setter, annotation));
	}

	@NotNull
	List<ColorItem> getItems()
	{
		return children;
	}

	@NotNull
	List<ColorItem> getChildren()
	{
		return children;
	}

	boolean isEditable()
	{
		return setter != null;
	}

	/**	Loads the colours of this item and its children from the scheme.	*/
	void apply(@NotNull EditorColorScheme scheme, boolean isSelectionActive)
	{
		if (getter != null)
			color = getter.apply(scheme);
		children.forEach(child -> child.apply(scheme, isSelectionActive));
	}

	/**	Stores the colours of this item and its children into the scheme.	*/
	void apply(@NotNull EditorColorScheme scheme)
	{
		// A node whose colour was never loaded or set stores nothing and leaves the scheme's value
		// as it was.
		if (setter != null && color != null)
			setter.accept(color, scheme);
		children.forEach(child -> child.apply(scheme));
	}

	/**	A swatch of the colour, or null for a group.	*/
	@Nullable
	SizedPainter getPainter()
	{
		// The swatch is twice as wide as it is high: a height of 14 gives a 28x14 rectangle
		// starting indent pixels to the right of left.
		return color == null ? null : new SizedPainter()
		{
			@Override
			public void paint(int left, int top, int height, @NotNull GC gc)
			{
				gc.setBackground(color);
				gc.fillRectangle(left + indent, top, height * 2, height);
				gc.drawRectangle(left + indent, top, height * 2, height);
			}

			@Override
			public int getWidth()
			{
				// The reported width is indent plus 32, whatever row height is later passed to
				// paint.
				return indent + 32;
			}

			@Override
			public int getHeight()
			{
				return 14;
			}
		};
	}

	@NotNull
	@Override
	public String getLabel()
	{
		return label;
	}

	private ColorItem add(ColorItem item)
	{
		children.add(item);
		return item;
	}
}
