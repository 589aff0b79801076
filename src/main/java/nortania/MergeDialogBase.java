package nortania;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A dialog with a form: a message on top, the fields of {@link #createControl(Composite)} and a button row with the
 * finish (OK) and Cancel buttons. The fields registered with {@link #getEditorRegistry()} are validated after every
 * change ({@link #changeListener}) by {@link #validateInput()}: while a field fails, the finish button is disabled and
 * the failure's message (if any) replaces the message. On finish the input is validated once more,
 * {@link #captureSelection()} takes the values and the dialog closes with option 2 (OK).
 */
public abstract class MergeDialogBase
	extends BaseDialog
{
	// Constants -------------------------------------------------------------------------------------------------------
	/**	The option the dialog closes with on finish.	*/
	public static final int OK = 2;

	// Fields ----------------------------------------------------------------------------------------------------------
	/**	Revalidates the form; add it to every field that is not registered with the editor registry.	*/
	protected final EditorChangeListener changeListener = editor -> revalidate();

	private final EditorRegistry registry = new EditorRegistry();
	private final Composite root;
	private final ButtonArea buttonArea;
	private final Button finishButton;
	private final Caption input;
	private final Caption finishLabel;
	@Nullable private Label messageLabel;
	private boolean valid;
	private final List<OptionHandler> listeners = new ArrayList<>();
	@Nullable private List<String> history;

	// Constructor -----------------------------------------------------------------------------------------------------
	/**
	 * @param	title	the window title
	 * @param	text	the message shown above the fields
	 */
	protected MergeDialogBase(int style, @NotNull String name, @Nullable String title, @Nullable String text,
		@NotNull DialogOwner owner)
	{
		super(style, name, owner);
		if (title!=null)
			setTitle(title);
		root = new Composite(getShell(), SWT.NONE);
		buttonArea = new ButtonArea(root);
		finishButton = buttonArea.createButton("OK", ButtonKind.AFFIRMATION);
		getShell().setDefaultButton(finishButton); // before the skin colours it: a default button keeps the platform's look
		finishButton.addListener(SWT.Selection, event -> finish());
		input = new Caption(text);
		finishLabel = new Caption("OK");
		registry.addListener(changeListener);
	}

	// Hooks -----------------------------------------------------------------------------------------------------------
	/**
	 * Creates the fields; by default {@link #createContents(Composite)}.
	 */
	@NotNull
	protected Control createControl(@NotNull Composite parent)
	{
		return createContents(parent);
	}

	/**
	 * Creates the fields when {@link #createControl(Composite)} is not overridden; by default nothing.
	 */
	@NotNull
	protected Control createContents(@NotNull Composite parent)
	{
		return new Composite(parent, SWT.NONE);
	}

	/**
	 * Validates the whole input; by default all registered fields.
	 *
	 * @throws	MergeValidationException
	 * 			when the input is not acceptable.
	 */
	protected void validateInput() throws MergeValidationException
	{
		registry.validate();
	}

	/**
	 * Called once the fields are created, before the buttons.
	 */
	protected void prepareShell(@NotNull Shell shell)
	{
	}

	/**
	 * Adds the buttons besides the finish button; by default Cancel.
	 */
	protected void addPages(@NotNull ButtonArea buttonArea)
	{
		buttonArea.createButton(UiStrings.cancelText(), ButtonKind.CANCEL)
			.addListener(SWT.Selection, event -> cancel());
	}

	/**
	 * Takes the values of the fields when the dialog finishes; by default {@link #saveValue()}.
	 */
	protected void captureSelection()
	{
		saveValue();
	}

	/**
	 * Stores the value of the dialog; by default nothing.
	 */
	protected void saveValue()
	{
	}

	// Accessing -------------------------------------------------------------------------------------------------------
	/**
	 * The fields and validators of the form.
	 */
	@NotNull
	public final EditorRegistry getEditorRegistry()
	{
		return registry;
	}

	@NotNull
	public final EditorRegistry getValidator()
	{
		return registry;
	}

	/**
	 * The message shown above the fields.
	 */
	@NotNull
	public final Caption getInput()
	{
		return input;
	}

	/**
	 * The label of the finish button.
	 */
	@NotNull
	public final Caption getFinishButton()
	{
		return finishLabel;
	}

	@NotNull
	public final Caption getButtonBar()
	{
		return finishLabel;
	}

	public final void setOkLabel(@NotNull String label)
	{
		finishLabel.setText(label);
	}

	public final void setLabel(@NotNull String label)
	{
		finishLabel.setText(label);
	}

	/**
	 * Whether the input passed the last validation.
	 */
	public final boolean isInputValid()
	{
		return valid;
	}

	/**
	 * The button that finishes the dialog.
	 */
	@NotNull
	protected final Button getOkButton()
	{
		return finishButton;
	}

	/**
	 * The remembered entries of the field under the key (kept in the host's map), for subclasses that offer them.
	 */
	public final void setHistory(@NotNull String key, @NotNull Map<String, List<String>> histories)
	{
		history = histories.computeIfAbsent(key, k -> new ArrayList<>());
	}

	@Nullable
	protected final List<String> getHistory()
	{
		return history;
	}

	/**
	 * Also tells the listener the option the dialog closes with.
	 */
	public void addListener(@NotNull OptionHandler listener)
	{
		listeners.add(listener);
	}

	// Behaviour -------------------------------------------------------------------------------------------------------
	/**
	 * Opens the dialog; the handler (e.g. the task to run on OK), then the listeners learn the option.
	 */
	public final void execute(@NotNull OptionHandler handler)
	{
		open(option ->
		{
			handler.handleOption(option);
			for (OptionHandler listener : listeners)
				listener.handleOption(option);
		});
	}

	/**
	 * Validates the input and shows the outcome: the finish button's state and the message.
	 *
	 * @return	whether the input is valid.
	 */
	public final boolean revalidate()
	{
		String error = null;
		try
		{
			validateInput();
			valid = true;
		}
		catch (MergeValidationException e)
		{
			valid = false;
			error = e.hasMessage() ? e.getMessage() : null;
		}
		if (!finishButton.isDisposed())
			finishButton.setEnabled(valid);
		if (valid && !finishButton.isDisposed())
			getShell().setDefaultButton(finishButton);
		final String message = (error!=null) ? error : TextUtil.orEmpty(input.getText());
		if (messageLabel!=null && !messageLabel.isDisposed() && !message.equals(messageLabel.getText())) // a key that keeps the message needs no new layout
		{
			messageLabel.setText(message);
			messageLabel.setForeground((error!=null) ? messageLabel.getDisplay().getSystemColor(SWT.COLOR_RED) : ColorRegistry2.find("label.foreground", messageLabel));
			messageLabel.getParent().layout(true);
			final Shell shell = getShell();
			final int height = shell.computeSize(shell.getClientArea().width, SWT.DEFAULT).y;
			if (shell.isVisible() && height > shell.getSize().y)
				shell.setSize(shell.getSize().x, height); // a longer message must not push the fields out of view
		}
		return valid;
	}

	/**
	 * Finishes the dialog when the input is valid; else moves the focus to the failing field.
	 */
	protected final void finish()
	{
		if (!revalidate())
		{
			final Editor failed = registry.getFailedEditor();
			if (failed!=null)
				failed.focusControl();
			return;
		}
		captureSelection();
		close(OK);
	}

	// Implementation --------------------------------------------------------------------------------------------------
	/**
	 * Makes the finish button the window's default again once the dialog is shown, so that Return presses it before
	 * any input changed.
	 */
	@Override
	protected void focusFirstControl()
	{
		revalidate();
		super.focusFirstControl();
	}

	@Override
	protected void createContents(@NotNull Shell shell)
	{
		final ControlSpacing spacing = new ControlSpacing();
		final GridBuilder grid = GridBuilder.create(root);
		grid.setMargin(spacing.margin);
		grid.setSpacing(spacing.wideGap);
		grid.addGrowingColumn();

		messageLabel = new Label(root, SWT.WRAP);
		messageLabel.setText(TextUtil.orEmpty(input.getText()));
		input.bind(messageLabel);
		final Control content = createControl(root);
		prepareShell(shell);
		addPages(buttonArea);
		final Control buttons = buttonArea.build();
		finishLabel.bind(finishButton);
		shell.setDefaultButton(finishButton);

		grid.add(messageLabel, grid.nextRow(), 0);
		grid.add(content, grid.nextRow(), 0, Alignment.FILL, Alignment.FILL);
		grid.setGrowingRow(grid.currentRow());
		grid.add(buttons, grid.nextRow(), 0);
		root.setTabList(new Control[] {content, buttons});
		revalidate();
	}

	// Inner Classes ---------------------------------------------------------------------------------------------------
	/**
	 * A text of the dialog that can be set before its control exists (a message, a button label).
	 */
	public static final class Caption
	{
		@Nullable private String text;
		@Nullable private Control control;

		Caption(@Nullable String text)
		{
			this.text = text;
		}

		@Nullable
		public String getText()
		{
			return text;
		}

		public void setText(@Nullable String text)
		{
			this.text = text;
			apply();
		}

		public void setLabel(@Nullable String text)
		{
			setText(text);
		}

		void bind(@NotNull Control control)
		{
			this.control = control;
			apply();
		}

		private void apply()
		{
			final String value = TextUtil.orEmpty(text);
			if (control instanceof Button button && !button.isDisposed())
				button.setText(value);
			else if (control instanceof Label label && !label.isDisposed())
				label.setText(value);
		}
	}
}
