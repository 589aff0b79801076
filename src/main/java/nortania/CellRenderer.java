package nortania;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.RGB;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
	The styled-text sink a table cell or list row writes its content into: text runs in the current colour and font
	style, plus a cell background.
*/
public interface CellRenderer
{
	// Constants -------------------------------------------------------------------------------------------------------
	/**	The colour of suffixes such as " *" after the main text.	*/
	ColorKey SUFFIX_COLOR = new ColorKey("table.auxiliary.foreground");

	// Core ------------------------------------------------------------------------------------------------------------
	/**
		Appends text in the current colour and font style.
	*/
	void append(@NotNull String text);

	/**
		Sets the colour of the text appended from now on; null for the default foreground.
	*/
	void setColorKey(@Nullable ColorKey color);

	@Nullable
	ColorKey getColorKey();

	/**
		Sets the font style (SWT.NORMAL, SWT.BOLD, SWT.ITALIC) of the text appended from now on.
	*/
	void setFontStyle(int fontStyle);

	int getFontStyle();

	/**
		Sets the background of the whole cell; null for the row background.
	*/
	void setBackground(@Nullable RGB background);

	@NotNull
	String getText();

	/**
		Removes all text, keeping colour and font style.
	*/
	void clear();

	// Conveniences ----------------------------------------------------------------------------------------------------
	/**
		Appends text in the given colour, leaving the current colour as it was.
	*/
	default void append(@NotNull String text, @Nullable ColorKey color)
	{
		ColorKey old = getColorKey();
		setColorKey(color);
		append(text);
		setColorKey(old);
	}

	/**
		Appends text in bold (added to the current font style).
	*/
	default void appendStyled(@NotNull String text)
	{
		int old = getFontStyle();
		setFontStyle(old | SWT.BOLD);
		append(text);
		setFontStyle(old);
	}

	default void appendSuffix(@NotNull String text)
	{
		append(text, SUFFIX_COLOR);
	}

	/**
		Replaces the text; null leaves the cell empty.
	*/
	default void setText(@Nullable String text)
	{
		clear();
		if (text != null)
			append(text);
	}

	default void setColor(@Nullable ColorKey color)
	{
		setColorKey(color);
	}

	default void setStyle(@Nullable ColorKey color)
	{
		setColorKey(color);
	}

	default void setStyle(int fontStyle)
	{
		setFontStyle(fontStyle);
	}

	default void apply(int fontStyle)
	{
		setFontStyle(fontStyle);
	}

	default void apply(@Nullable RGB background)
	{
		setBackground(background);
	}
}
