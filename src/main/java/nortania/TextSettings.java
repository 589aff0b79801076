package nortania;

import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.FontData;
import org.eclipse.swt.widgets.Display;
import org.jetbrains.annotations.NotNull;

/**	How the text panes show text: the editor font and the tab width chosen on the Text Editors page.	*/
public final class TextSettings
{
	private final FileSystemAccess text;
	private final EditorSettings editor;
	private Font font;
	private FontData fontData;

	public TextSettings(@NotNull FileSystemAccess text, @NotNull EditorSettings editor)
	{
		this.text = text;
		this.editor = editor;
	}

	@NotNull
	public EditorSettings getEditorSettings()
	{
		return editor;
	}

	/**	The colour scheme node of the editors: the dark one while the editors use dark mode, else the light one.	*/
	@NotNull
	public OptionsBackend getColorScheme()
	{
		return text.isDarkMode() ? text.darkScheme() : text.lightScheme();
	}

	public int getTabWidth()
	{
		return editor.getTabSize();
	}

	/**	The editor font (the default font that the Text Editors page shows when none is chosen), created once per settings object.	*/
	@NotNull
	public Font getFont(@NotNull Display display)
	{
		final FontData data = text.getFont() != null ? new FontData(text.getFont()) : display.getSystemFont().getFontData()[0];
		if (font == null || font.isDisposed() || !data.equals(fontData))
		{
			// another font chosen on the Text Editors page: a new one, the panes dispose the old one
			fontData = data;
			font = new Font(display, data);
		}
		return font;
	}
}
