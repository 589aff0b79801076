package nortania;

import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A text field with a chooser button behind it (browse for a file, pick from a menu): a click on the button calls
 * {@link #refresh()}. The label, value and listeners are those of the wrapped text field, {@link #getEditor()}.
 */
public abstract class LabeledField
	extends FieldBase
{
	// Fields ----------------------------------------------------------------------------------------------------------
	/**	The wrapped text field.	*/
	protected final InputBase editor;
	private final Button button;

	// Constructor -----------------------------------------------------------------------------------------------------
	/**
	 * Creates the chooser button for the field (created before in the same parent).
	 *
	 * @param	icon	the button's image, {@code null} for a text button
	 * @param	title	the button's tool tip
	 */
	protected LabeledField(@NotNull InputBase field, @Nullable SizedImage icon, @NotNull String title,
		@NotNull Composite parent)
	{
		editor = field;
		button = new Button(parent, SWT.PUSH);
		button.setToolTipText(title);
		if (icon!=null)
			setIcon(icon);
		else
			button.setText("...");
		button.addListener(SWT.Selection, event -> {
			if (getActive())
				refresh();
		});
		attachEditor(this, button);
	}

	// Abstract --------------------------------------------------------------------------------------------------------
	/**
	 * Called when the chooser button was clicked.
	 */
	protected abstract void refresh();

	// Accessing -------------------------------------------------------------------------------------------------------
	/**
	 * The wrapped text field; validators get it as the field that changed.
	 */
	@NotNull
	public InputBase getEditor()
	{
		return editor;
	}

	/**
	 * The chooser button.
	 */
	@NotNull
	public Control getActionControl()
	{
		return button;
	}

	@Override
	@NotNull
	public Control getMainControl()
	{
		return editor.getMainControl();
	}

	@Override
	@Nullable
	public Control getLabelControl()
	{
		return editor.getLabelControl();
	}

	@Nullable
	public String getText()
	{
		return editor.getText();
	}

	public void setText(@Nullable String text)
	{
		editor.setText(text);
	}

	// Listeners -------------------------------------------------------------------------------------------------------
	@Override
	public void addListener(@NotNull EditorChangeListener listener)
	{
		editor.addListener(listener);
	}

	@Override
	public void removeListener(@NotNull EditorChangeListener listener)
	{
		editor.removeListener(listener);
	}

	@Override
	public void fireChange()
	{
		editor.fireChange();
	}

	// Implementation --------------------------------------------------------------------------------------------------
	@Override
	protected void updateEnabled()
	{
		editor.setEnabled(getActive());
		button.setEnabled(getActive());
	}

	@Override
	public void focusControl()
	{
		editor.focusControl();
	}

	@Override
	@NotNull
	List<Control> getLayoutControls()
	{
		return List.of(editor.getMainControl(), button);
	}

	/**
	 * Renders the icon onto an image in the button's background colour.
	 */
	private void setIcon(@NotNull SizedImage icon)
	{
		final int width = Math.max(1, icon.getWidth());
		final int height = Math.max(1, icon.getHeight());
		final Image drawn = new Image(button.getDisplay(), width, height);
		final GC gc = new GC(drawn);
		try
		{
			gc.setBackground(button.getBackground());
			gc.fillRectangle(0, 0, width, height);
			icon.getImage(true).paint(0, 0, height, gc);
		}
		finally
		{
			gc.dispose();
		}
		// a GC-drawn image shows only its top-left quarter in a button on a scaled display (GDK_SCALE=2): pass its data
		final Image image = new Image(button.getDisplay(), drawn.getImageData());
		drawn.dispose();
		button.setImage(image);
		button.addListener(SWT.Dispose, event -> image.dispose());
	}
}
