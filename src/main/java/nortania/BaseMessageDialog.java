package nortania;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
	A message dialog: an icon, a bold heading, an optional message (details) below, an optional check box and the
	buttons subclasses add in {@link #createButtons}. Each button closes the dialog with its option code
	(Cancel = -1, OK = 2, No = 4, Yes = 8 by convention).
*/
public abstract class BaseMessageDialog extends BaseDialog
{
	// Constants -------------------------------------------------------------------------------------------------------
	/**	Icon types.	*/
	public static final int DEFAULT_ICON = 0;
	public static final int INFO = 1;
	public static final int WARNING = 2;
	public static final int ERROR = 3;
	public static final int QUESTION = 4;
	public static final int SUCCESS = 5;

	/**	Width of the text in pixels at 100 % zoom.	*/
	private static final int TEXT_WIDTH = 420;

	// Fields ----------------------------------------------------------------------------------------------------------
	private final int icon;
	private final @Nullable String heading;
	private final @Nullable String message;
	private @Nullable String checkboxText;
	private boolean checked;
	private @Nullable Button checkbox;

	// Constructor -----------------------------------------------------------------------------------------------------
	/**
		@param	icon
				One of the icon types.
		@param	id
				Key of the dialog (e.g. for remembered placement), or null for a generic message.
	*/
	protected BaseMessageDialog(int icon, @Nullable String id, @Nullable String title, @Nullable String heading,
		@Nullable String message, @NotNull DialogOwner owner)
	{
		this(icon, id, title, heading, message, false, owner);
	}

	/**	@param	modal	Whether the dialog blocks all windows of the application.	*/
	protected BaseMessageDialog(int icon, @Nullable String id, @Nullable String title, @Nullable String heading,
		@Nullable String message, boolean modal, @NotNull DialogOwner owner)
	{
		super(SWT.DIALOG_TRIM | (modal ? SWT.APPLICATION_MODAL : 0), id!=null && !id.isEmpty() ? id : "message", owner);
		this.icon = icon;
		this.heading = heading;
		this.message = message;
		setTitle(title!=null ? title : "");
	}

	// Hooks -----------------------------------------------------------------------------------------------------------
	/**
		Adds the buttons (with {@link #addButton}) and returns the default one (or null).
	*/
	protected abstract @Nullable Button createButtons(@NotNull ButtonArea area, @NotNull ButtonCallback callback);

	/**	Adds controls between the text and the buttons; the parent has one column.	*/
	protected void createExtras(@NotNull Composite parent)
	{
	}

	// Behaviour -------------------------------------------------------------------------------------------------------
	/**
		Adds a button that closes the dialog with the option. With a callback the button takes part in the mnemonic
		assignment of the dialog.
	*/
	protected final @NotNull Button addButton(@NotNull String label, int option, @NotNull ButtonKind kind,
		@NotNull ButtonArea area, @Nullable ButtonCallback callback)
	{
		Button button = area.createButton(label, kind);
		button.addListener(SWT.Selection, e -> close(option));
		if (callback!=null)
			callback.addButton(button);
		return button;
	}

	/**	Shows a check box with the text below the message.	*/
	public void setCheckbox(@NotNull String text, boolean checked)
	{
		this.checkboxText = text;
		this.checked = checked;
	}

	public void addCheckBox(@NotNull String text)
	{
		setCheckbox(text, false);
	}

	/**	The state of the check box (also after the dialog has been closed).	*/
	public boolean isChecked()
	{
		if (checkbox!=null && !checkbox.isDisposed())
			checked = checkbox.getSelection();
		return checked;
	}

	public final int getIcon()
	{
		return icon;
	}

	@Override
	protected void onClosing(int option)
	{
		isChecked();
		super.onClosing(option);
	}

	@Override
	protected void createContents(@NotNull Shell shell)
	{
		int zoom = shell.getDisplay().getDPI().x;
		int width = TEXT_WIDTH*zoom/96;

		Composite panel = new Composite(shell, SWT.NONE);
		GridLayout layout = new GridLayout(2, false);
		layout.marginWidth = 12*zoom/96;
		layout.marginHeight = 12*zoom/96;
		layout.horizontalSpacing = 12*zoom/96;
		layout.verticalSpacing = 8*zoom/96;
		panel.setLayout(layout);

		SizedPainter painter = iconPainter();
		Composite text = new Composite(panel, SWT.NONE);
		GridLayout textLayout = new GridLayout(1, false);
		textLayout.marginWidth = 0;
		textLayout.marginHeight = 0;
		text.setLayout(textLayout);
		if (painter!=null)
		{
			PainterControl iconControl = new PainterControl(painter, panel);
			iconControl.getControl().setLayoutData(new GridData(SWT.CENTER, SWT.TOP, false, false));
			iconControl.getControl().moveAbove(text);
		}
		text.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true, painter!=null ? 1 : 2, 1));

		if (heading!=null && !heading.isEmpty())
			addText(heading, true, width, text);
		if (message!=null && !message.isEmpty())
			addText(message, false, width, text);
		if (checkboxText!=null)
		{
			checkbox = new Button(text, SWT.CHECK);
			checkbox.setText(checkboxText);
			checkbox.setSelection(checked);
		}
		createExtras(text);

		ButtonArea area = new ButtonArea(panel);
		ButtonCallback callback = ButtonCallback.create();
		Button defaultButton = createButtons(area, callback);
		area.build().setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 2, 1));
		if (checkbox!=null)
			callback.visit(checkbox);	// "Don't ask again" takes a letter the buttons leave
		callback.complete();
		if (defaultButton!=null)
		{
			setDefaultButton(defaultButton);
			defaultButton.setFocus();
		}
	}

	/**	Once shown, the focus goes to the default button again (the first control is the icon).	*/
	@Override
	protected void focusFirstControl()
	{
		if (shell.getDefaultButton()!=null)
			shell.getDefaultButton().setFocus();
		else
			super.focusFirstControl();
	}

	private @Nullable SizedPainter iconPainter()
	{
		switch (icon)
		{
			case WARNING:
				return UiIcons.getWarningIcon();
			case ERROR:
				return UiIcons.getErrorIcon();
			case QUESTION:
				return UiIcons.getQuestionIcon();
			case SUCCESS:
				return UiIcons.getSuccessIcon();
			default:
				return UiIcons.getInfoIcon();
		}
	}

	private static void addText(@NotNull String value, boolean bold, int width, @NotNull Composite parent)
	{
		Label label = new Label(parent, SWT.WRAP);
		label.setText(PathMatcher.toLabelText(value));	// an '&' of a path in the text is no mnemonic
		if (bold)
			label.setFont(UiThread.getFonts().getBoldFont());
		GridData data = new GridData(SWT.FILL, SWT.TOP, true, false);
		data.widthHint = Math.min(width, label.computeSize(SWT.DEFAULT, SWT.DEFAULT).x);
		label.setLayoutData(data);
	}
}
