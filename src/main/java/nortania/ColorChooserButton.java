/*
 * Wraps a push button as a form field that holds an optional colour and shows it as a small square
 * image beside the title. A click runs choose, which opens the system colour dialog seeded with
 * the current colour. Only when the user picks a different colour does it store that colour
 * through setColor and then call fireChange; setColor on its own never calls fireChange. The
 * swatch image belongs to this object: updateSwatch disposes the image it replaces, and the
 * button's dispose listener releases the last one.
 */
package nortania;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.ColorDialog;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A button that shows a colour swatch and its label; a click opens the system colour dialog to pick another colour.
 */
public class ColorChooserButton
	extends FieldBase
{
	// Fields ----------------------------------------------------------------------------------------------------------
	private final Button button;
	private final String title;
	/**
	 * Null means no colour, and the button then shows no image.
	 */
	@Nullable private Color color;
	@Nullable private Image swatch;

	// Constructor -----------------------------------------------------------------------------------------------------
	public ColorChooserButton(@NotNull String title, @NotNull Composite parent)
	{
		this.title = title;
		button = new Button(parent, SWT.PUSH);
		button.setText(title);
		attachEditor(this, button);
		button.addListener(SWT.Selection, event -> choose());
		// Frees the last swatch together with the button, since updateSwatch disposes only the
		// images it replaces.
		button.addListener(SWT.Dispose, event -> disposeSwatch());
	}

	// Behaviour -------------------------------------------------------------------------------------------------------
	@Nullable
	public Color getColor()
	{
		return color;
	}

	/**
	 * Shows the colour ({@code null}: none) without reporting a change.
	 */
	public void setColor(@Nullable Color color)
	{
		this.color = color;
		updateSwatch();
	}

	@NotNull
	public Control getControl()
	{
		return button;
	}

	@Override
	@NotNull
	public Control getMainControl()
	{
		return button;
	}

	// Implementation --------------------------------------------------------------------------------------------------
	private void choose()
	{
		final ColorDialog dialog = new ColorDialog(button.getShell());
		dialog.setText(title);
		if (color!=null)
			dialog.setRGB(color.getRGB());
		final RGB rgb = dialog.open();
		// A null result means the dialog was cancelled; an unchanged pick also returns here, so no
		// change is reported.
		if (rgb==null || (color!=null && rgb.equals(color.getRGB())))
			return;
		setColor(new Color(button.getDisplay(), rgb));
		fireChange();
	}

	private void updateSwatch()
	{
		// The old image is disposed only after the button holds the new one, so the button never
		// shows a disposed image.
		final Image old = swatch;
		swatch = null;
		if (color!=null)
		{
			// The square's side is the font height in points, at least 8: a 9-point font gives a
			// 9x9 swatch, a 6-point font an 8x8 one.
			final int size = Math.max(8, button.getFont().getFontData()[0].getHeight());
			final Image drawn = new Image(button.getDisplay(), size, size);
			final GC gc = new GC(drawn);
			try
			{
				gc.setBackground(color);
				gc.fillRectangle(0, 0, size, size);
				gc.setForeground(button.getDisplay().getSystemColor(SWT.COLOR_WIDGET_NORMAL_SHADOW));
				// The border is drawn at size-1 so that it stays inside the image.
				gc.drawRectangle(0, 0, size-1, size-1);
			}
			finally
			{
				gc.dispose();
			}
			// a GC-drawn image shows only its top-left quarter in a button on a scaled display (GDK_SCALE=2)
			swatch = new Image(button.getDisplay(), drawn.getImageData());
			drawn.dispose();
		}
		button.setImage(swatch);
		if (old!=null)
			old.dispose();
	}

	private void disposeSwatch()
	{
		if (swatch!=null)
		{
			swatch.dispose();
			swatch = null;
		}
	}

	@Override
	protected void updateEnabled()
	{
		button.setEnabled(getActive());
	}
}
