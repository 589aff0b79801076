package nortania;

import org.eclipse.swt.SWT;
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

	public int getTabWidth()
	{
		return editor.getTabSize();
	}

	/**	The editor font (Monospace 10 when none is chosen), created once per settings object.	*/
	@NotNull
	public Font getFont(@NotNull Display display)
	{
		if (font == null || font.isDisposed())
			font = text.getFont() != null ? new Font(display, new FontData(text.getFont())) : new Font(display, "Monospace", 10, SWT.NORMAL);
		return font;
	}
}
