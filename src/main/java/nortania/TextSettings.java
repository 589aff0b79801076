package nortania;

import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.widgets.Display;
import org.jetbrains.annotations.NotNull;

/**	How the text panes show text: the font and the tab width.	*/
public final class TextSettings
{
	private final String fontName;
	private final int fontSize;
	private final int tabWidth;
	private Font font;

	public TextSettings(@NotNull String fontName, int fontSize, int tabWidth)
	{
		this.fontName = fontName;
		this.fontSize = fontSize;
		this.tabWidth = tabWidth;
	}

	public int getTabWidth()
	{
		return tabWidth;
	}

	/**	The font, created once per settings object.	*/
	@NotNull
	public Font getFont(@NotNull Display display)
	{
		if (font == null || font.isDisposed())
			font = new Font(display, fontName, fontSize, 0);
		return font;
	}
}
