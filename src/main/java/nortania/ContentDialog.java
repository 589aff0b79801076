package nortania;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.FontData;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A dialog that shows a content control above a button row; by default the only button closes it (option 2).
 */
public abstract class ContentDialog
	extends BaseDialog
{
	// Fields ----------------------------------------------------------------------------------------------------------
	@Nullable private String heading;
	@Nullable private String message;
	@Nullable private String detail;
	@Nullable private Button defaultButton;

	// Constructor -----------------------------------------------------------------------------------------------------
	protected ContentDialog(int style, @NotNull String name, @NotNull DialogOwner owner)
	{
		super(style, name, owner);
	}

	/**
	 * Creates a dialog titled {@code title} that shows the message and the detail above its content.
	 */
	protected ContentDialog(int style, @NotNull String title, @Nullable String message, @Nullable String detail,
		@NotNull DialogOwner owner)
	{
		super(style, title, owner);
		setTitle(title);
		this.message = message;
		this.detail = detail;
	}

	// Hooks -----------------------------------------------------------------------------------------------------------
	/**
	 * Creates the content.
	 */
	@NotNull
	protected abstract Control createControl(@NotNull Composite parent);

	/**
	 * Adds the button that closes the dialog; by default a Close button.
	 */
	protected void addAffirmationButton(@NotNull ButtonArea area)
	{
		addButton(area.createButton(UiStrings.closeText(), ButtonKind.AFFIRMATION));
	}

	/**
	 * Called when the dialog is about to close.
	 */
	protected void onClose()
	{
	}

	/**
	 * Called after the dialog was disposed, to release resources.
	 */
	protected void dispose()
	{
	}

	// Accessing -------------------------------------------------------------------------------------------------------
	/**
	 * Sets the bold heading shown above the message (before the dialog opens).
	 */
	public final void setHeading(@Nullable String heading)
	{
		this.heading = heading;
	}

	/**
	 * Makes the button (of the button area) close the dialog with option 2 (OK) and the default button.
	 */
	protected final void addButton(@NotNull Button button)
	{
		button.addListener(SWT.Selection, event -> close(MergeDialogBase.OK));
		if (defaultButton==null)
			defaultButton = button;
	}

	/**	The label of the affirmation button that confirms the dialog: "OK".	*/
	@NotNull
	public final String getDialogOwner()
	{
		return "OK";
	}

	// Implementation --------------------------------------------------------------------------------------------------
	@Override
	protected void createContents(@NotNull Shell shell)
	{
		final ControlSpacing spacing = new ControlSpacing();
		final Composite root = new Composite(shell, SWT.NONE);
		final GridBuilder grid = GridBuilder.create(root);
		grid.setMargin(spacing.margin);
		grid.setSpacing(spacing.wideGap);
		grid.addGrowingColumn();
		for (String text : new String[] {heading, message, detail})
		{
			if (text==null)
				continue;
			final Label label = new Label(root, SWT.WRAP);
			label.setText(text);
			// a long text wraps at the width the dialogs of the preferences use instead of widening the dialog
			final int maxWidth = 500*DisplayUtil.getScaleFactor(shell.getDisplay());
			if (label.computeSize(SWT.DEFAULT, SWT.DEFAULT).x>maxWidth)
				LayoutUtil.setSize(label, new Point(maxWidth, -1));
			if (text==heading)
				setBold(label);
			grid.add(label, grid.nextRow(), 0);
		}

		final Control content = createControl(root);
		final ButtonArea area = new ButtonArea(root);
		addAffirmationButton(area);
		final Control buttons = area.build();
		if (defaultButton==null && !area.getButtons().isEmpty())
			defaultButton = area.getButtons().getFirst();
		if (defaultButton!=null)
			shell.setDefaultButton(defaultButton);

		grid.add(content, grid.addGrowingRow(), 0, Alignment.FILL, Alignment.FILL);
		grid.add(buttons, grid.nextRow(), 0);
	}

	/**
	 * Shows the label in the bold variant of its font.
	 */
	private static void setBold(@NotNull Label label)
	{
		final FontData[] data = label.getFont().getFontData();
		for (FontData each : data)
			each.setStyle(each.getStyle() | SWT.BOLD);
		final Font bold = new Font(label.getDisplay(), data);
		label.setFont(bold);
		label.addListener(SWT.Dispose, event -> bold.dispose());
	}

	/**
	 * Makes the default button the window's default again once it is shown (as the wizard does when it focuses a
	 * page), so that Return presses it while a check box has the focus.
	 */
	@Override
	protected void focusFirstControl()
	{
		setDefaultButton(defaultButton);
		super.focusFirstControl();
	}

	@Override
	protected void onClosing(int option)
	{
		onClose();
		super.onClosing(option);
	}

	@Override
	protected void onDisposed()
	{
		dispose();
		super.onDisposed();
	}
}
