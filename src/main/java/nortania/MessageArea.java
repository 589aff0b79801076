/*
 * Builds and updates a header of a bold title, a wrapping text label and an optional image. Until
 * build has created the labels, the setters only store their values; build then shows them, and
 * later setters update the labels in place, with a set message taking the description's place.
 */
package nortania;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
	The header of a window or wizard: a bold title, a description (or a message shown instead) and an image.
*/
public final class MessageArea
{
	// Fields ----------------------------------------------------------------------------------------------------------
	@Nullable
	private final SizedPainter painter;
	private final Shell shell;
	@Nullable
	private String title;
	@Nullable
	private String description;
	@Nullable
	private String message;
	private Label titleLabel;
	private Label textLabel;

	// Constructor -----------------------------------------------------------------------------------------------------
	public MessageArea(@Nullable String title, @Nullable String description, @Nullable SizedPainter painter, @NotNull Shell shell)
	{
		this.title = title;
		this.description = description;
		this.painter = painter;
		this.shell = shell;
	}

	// Behaviour -------------------------------------------------------------------------------------------------------
	@NotNull
	public Control build(@NotNull Composite parent)
	{
		final Composite composite = ControlFactory.createPaintableComposite(parent);
		// Two columns: title and text in the first, the painter's image in the second, spanning
		// both rows.
		composite.setLayout(new GridLayout(2, false));
		titleLabel = ControlFactory.createLabel(composite);
		titleLabel.setFont(UiThread.getFonts().getBoldFont());
		titleLabel.setLayoutData(new GridData(SWT.FILL, SWT.TOP, true, false));
		if (painter != null)
			ControlFactory.createControl(painter, composite).setLayoutData(new GridData(SWT.END, SWT.TOP, false, false, 1, 2));
		textLabel = ControlFactory.createStyledLabel("", SWT.WRAP, composite);
		textLabel.setLayoutData(new GridData(SWT.FILL, SWT.TOP, true, true));
		// Shows any values that were set before the labels existed.
		update();
		return composite;
	}

	@NotNull
	public Control createControl(@NotNull Composite parent)
	{
		return build(parent);
	}

	public void setTitle(@Nullable String title)
	{
		this.title = title;
		update();
	}

	public void setHeading(@Nullable String title)
	{
		setTitle(title);
	}

	public void setDescription(@Nullable String description)
	{
		this.description = description;
		update();
	}

	/**	Shows {@code message} instead of the description; {@code null} shows the description again.	*/
	public void setMessage(@Nullable String message)
	{
		this.message = message;
		update();
	}

	// Implementation --------------------------------------------------------------------------------------------------
	private void update()
	{
		// Before build, or once the header was disposed, only the fields change.
		if (titleLabel == null || titleLabel.isDisposed())
			return;
		titleLabel.setText(title != null ? title : "");
		// The message wins over the description; with both null the label is emptied.
		textLabel.setText(message != null ? message : description != null ? description : "");
		// A visible shell is laid out again at once, since a changed text may need another height.
		if (shell.isVisible())
			titleLabel.getParent().layout(true);
	}
}
