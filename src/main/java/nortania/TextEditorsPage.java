/*
 * Builds an options page for editor settings: line numbers as a plain option, tab size and
 * whitespace mode as integer fields, and an embedded colour page. The colour page's
 * highlight-current-line flag is kept in a boolean setting under the file-system node. The fields
 * exist only after createFields runs, so configure and applyFields depend on that call coming
 * first. On apply, the field values go back to the editor settings and the preview font goes to
 * the file-system access, after which the colour page loads its settings.
 */
package nortania;

import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.widgets.Composite;
import org.jetbrains.annotations.NotNull;

/** The "Text Editors" page: tab size, whitespace and line numbers of text views, and the editor font and colours. */
public final class TextEditorsPage extends OptionsPage
{
	private final FileSystemAccess text;
	private final EditorSettings editor;
	private final ColorSettingsPage colors;
	private IntegerField tabSize;
	private IntegerField whitespaces;

	public TextEditorsPage(@NotNull FileSystemAccess text, @NotNull String name, boolean reviewComments, @NotNull EditorSettings editor, @NotNull BrowseMode owner)
	{
		super(name);
		this.text = text;
		this.editor = editor;
		final BooleanSetting lineNumbers = editor.getLineNumbersSetting();
		option("Show line numbers", lineNumbers::get, lineNumbers::set);
		// The setting is stored under the file-system access node with default false. The
		// anonymous ToolSettings below only reads and writes it.
		final BooleanSetting highlight = new BooleanSetting("highlightCurrentLine", false, text.getNode());
		colors = new ColorSettingsPage(text, reviewComments, new ToolSettings()
		{
			@Override
			public boolean isHighlightCurrentLine()
			{
				return highlight.get();
			}

			@Override
			public void setHighlightCurrentLine(boolean value)
			{
				highlight.set(value);
			}
		}, owner);
	}

	@Override
	protected void createFields(@NotNull Composite panel)
	{
		tabSize = new IntegerField("Tab size (1-16)", panel);
		tabSize.setValue(editor.getTabSize());
		whitespaces = new IntegerField("Show whitespace (0 none, 1 all, 2 trailing)", panel);
		whitespaces.setValue(editor.getWhitespaces());
		form.add(tabSize).add(whitespaces);
		colors.createControl(panel);
		// Gives the panel's newest child, which comes right after the colour page builds its
		// control, a full row of the form.
		form.addRow(panel.getChildren()[panel.getChildren().length - 1]);
	}

	@Override
	public void configure(@NotNull ButtonCallback callback)
	{
		super.configure(callback);
		callback.add(tabSize);
		callback.add(whitespaces);
		colors.contribute(callback);
	}

	@Override
	protected void applyFields() throws SettingsException
	{
		// Out-of-range input is clamped rather than rejected, so 0 is saved as 1 and 20 as 16. The
		// whitespace mode on the next line is stored unclamped.
		editor.setTabSize(Math.clamp(tabSize.getIntValue(), 1, 16));
		editor.setWhitespaces(whitespaces.getIntValue());
		final Font font = colors.editorPreview.getFont();
		// Only the first FontData of the preview font is kept, in its string form. With no preview
		// font, null is stored.
		text.setFont(font != null ? font.getFontData()[0].toString() : null);
		colors.loadSettings();
	}
}
