package nortania;

import org.jetbrains.annotations.NotNull;

/**
 * Supplies the display text of the objects a view shows; {@link LinkTextRenderer} asks it for styled text.
 */
public interface TextProvider
{
	/**
	 * The plain display text of the object.
	 */
	@NotNull String getText(@NotNull Object element);

	/**
	 * Appends the styled display text of the object to the markup; by default its plain text.
	 */
	default void appendText(@NotNull Object element, boolean selected, @NotNull Markup markup)
	{
		markup.append(getText(element));
	}

	/**
	 * Whether the text is aligned to the right edge of its cell.
	 */
	default boolean isRightAligned()
	{
		return false;
	}
}
