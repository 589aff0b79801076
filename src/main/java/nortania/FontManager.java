package nortania;

import java.util.function.Consumer;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.FontData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.FontDialog;
import org.eclipse.swt.widgets.Label;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** The editor font: shows it, lets the user choose another one and tells the consumer (e.g. the preview). */
final class FontManager
{
	private @Nullable String fontString;
	private final Consumer<Font> consumer;
	private Label label;
	private Button button;
	private @Nullable Font font;

	FontManager(@Nullable String fontString, @NotNull Consumer<Font> consumer)
	{
		this.fontString = fontString;
		this.consumer = consumer;
	}

	/**	Checks the chosen font; it must be a valid SWT font description.	*/
	void load() throws SettingsException
	{
		try
		{
			if (fontString != null)
				new FontData(fontString);
		}
		catch (IllegalArgumentException e)
		{
			throw new SettingsException("Invalid editor font: " + fontString, e);
		}
	}

	@NotNull
	Control createFontControls(@NotNull Composite parent)
	{
		final Composite panel = new Composite(parent, SWT.NONE);
		panel.setLayout(new GridLayout(3, false));
		ControlFactory.createTextLabel("Font:", panel);
		label = ControlFactory.createTextLabel("", panel);
		button = new Button(panel, SWT.PUSH);
		button.setText(UiStrings.withEllipsis("Change"));
		button.addListener(SWT.Selection, e -> {
			final FontDialog dialog = new FontDialog(parent.getShell());
			if (font != null)
				dialog.setFontList(font.getFontData());
			final FontData chosen = dialog.open();
			if (chosen != null)
			{
				fontString = chosen.toString();
				apply();
			}
		});
		panel.addListener(SWT.Dispose, e -> disposeFont());
		return panel;
	}

	/**	Creates the font and hands it to the consumer (the default text font if none is set).	*/
	void apply()
	{
		final Font old = font;
		font = fontString == null ? null : new Font(label.getDisplay(), new FontData(fontString));
		final FontData data = (font != null ? font : label.getDisplay().getSystemFont()).getFontData()[0];
		label.setText(data.getName() + " " + data.getHeight());
		label.getParent().layout();
		consumer.accept(font);
		// disposed once the preview shows the new one
		if (old != null)
			old.dispose();
	}

	void contribute(@NotNull ControlVisitor visitor)
	{
		visitor.visit(button);
	}

	private void disposeFont()
	{
		if (font != null)
			font.dispose();
		font = null;
	}
}
