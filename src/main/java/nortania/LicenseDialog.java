/*
 * Builds a three-column SWT form with an intro, a licence path field with Browse, a dark-red
 * reason label, the machine ids and settings directory, and Register and Cancel buttons. Register
 * is enabled only while the path is not blank. Pressing it disables the button and runs
 * LicenseStore.installLicense on the given executor. showResult then goes back through
 * UiThread.execute to close with OK, or to show the reason and enable Register again. The widget
 * fields are set only in createContents, and the handlers rely on that.
 */
package nortania;

import java.nio.file.Path;
import java.util.concurrent.Executor;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.jetbrains.annotations.NotNull;

import com.miratra.nortania.SessionContext;

/**
	Asks for a licence file when the licence status requires action. The chosen file is read and verified through
	{@link LicenseStore#installLicense} (the {@link DateFormats} reader); when it is refused the dialog says why and
	stays open. It closes with OK only once a licence is registered; Cancel closes it with -1, upon which
	{@code NortaNiaMain.checkLicense} ends the program.
*/
public final class LicenseDialog extends BaseDialog
{
	// Fields ----------------------------------------------------------------------------------------------------------
	private static final Logger LOG = LoggerFactory.getLogger("nortania.license");

	private final LicenseStatus status;
	private final AppContext context;
	private final LicenseStore store;
	private final Executor executor;
	private Text pathText;
	private Label reasonLabel;
	private Button registerButton;

	// Constructor -----------------------------------------------------------------------------------------------------
	public LicenseDialog(@NotNull LicenseStatus status, @NotNull AppContext context, @NotNull LicenseStore store,
			@NotNull SessionContext session, @NotNull Executor executor, @NotNull DialogOwner owner)
	{
		super(SWT.DIALOG_TRIM | SWT.APPLICATION_MODAL | SWT.RESIZE, "license", owner);
		this.status = status;
		this.context = context;
		this.store = store;
		this.executor = executor;
		setTitle(ProductInfo.getProductName() + " License");
	}

	// Behaviour -------------------------------------------------------------------------------------------------------
	@Override
	protected void createContents(@NotNull Shell shell)
	{
		shell.setLayout(new GridLayout(3, false));

		final Label intro = new Label(shell, SWT.WRAP);
		// The store's own refusal text wins when it has one; otherwise the generic sentence for
		// the status the dialog was opened with is shown.
		intro.setText(Defaults2.orDefault(store.getRefusal(), LicenseStore.describe(status))
				+ "\n\nPlease register your license file to use " + ProductInfo.getProductName() + ".");
		intro.setLayoutData(spanning(3, 400));

		new Label(shell, SWT.NONE).setText("License file:");
		pathText = new Text(shell, SWT.BORDER | SWT.SINGLE);
		pathText.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
		// The lambda reads registerButton, which is assigned further down. No text is set on
		// pathText before then, so the listener never sees it null.
		pathText.addListener(SWT.Modify, event -> registerButton.setEnabled(!pathText.getText().isBlank()));
		final Button browseButton = new Button(shell, SWT.PUSH);
		browseButton.setText("Browse...");
		browseButton.addListener(SWT.Selection, event -> browse(shell));

		reasonLabel = new Label(shell, SWT.WRAP);
		reasonLabel.setForeground(shell.getDisplay().getSystemColor(SWT.COLOR_DARK_RED));
		reasonLabel.setLayoutData(spanning(3, 400));

		final Label machineIds = new Label(shell, SWT.WRAP);
		machineIds.setText("Machine ids: " + store.getMachineIds() + "\nSettings: " + context.getSettingsDirectory());
		machineIds.setLayoutData(spanning(3, 400));

		final Label filler = new Label(shell, SWT.NONE);
		filler.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1));
		registerButton = new Button(shell, SWT.PUSH);
		registerButton.setText("Register");
		// Starts disabled because the path field starts empty.
		registerButton.setEnabled(false);
		registerButton.addListener(SWT.Selection, event -> register());
		final Button cancelButton = new Button(shell, SWT.PUSH);
		cancelButton.setText("Cancel");
		cancelButton.addListener(SWT.Selection, event -> cancel());
		// Enter triggers Register, but only while the button is enabled.
		setDefaultButton(registerButton);
		shell.pack();
	}

	private void browse(@NotNull Shell shell)
	{
		final FileDialog dialog = new FileDialog(shell, SWT.OPEN);
		dialog.setText("Select License File");
		final String selected = dialog.open();
		if (selected != null)
			pathText.setText(selected);
	}

	/**	Reads and verifies the file off the UI thread, then closes or shows why it is refused.	*/
	private void register()
	{
		// Trimming keeps stray spaces from a pasted path out of the file lookup.
		final Path file = Path.of(pathText.getText().trim());
		// Disabling the button until showResult runs keeps a second install from starting while
		// one is in progress.
		registerButton.setEnabled(false);
		reasonLabel.setText("Checking license file...");
		executor.execute(() ->
		{
			String reason;
			try
			{
				final LicenseStatus result = store.installLicense(file);
				// A null reason means success. That needs both an allowed status and a License
				// held by the store; otherwise the store's refusal text, or failing that the
				// status sentence, becomes the reason.
				reason = result.isAllowed() && store.isLicensed() ? null : Defaults2.orDefault(store.getRefusal(), LicenseStore.describe(result));
			}
			catch (Exception e)
			{
				// Exceptions without a message fall back to toString, which at least names the
				// exception class.
				reason = e.getMessage() != null ? e.getMessage() : e.toString();
			}
			LOG.info("License file " + file + (reason == null ? " registered" : " refused: " + reason));
			// The lambda needs an effectively final copy of the reason, which is assigned in two
			// branches.
			final String finalReason = reason;
			// showResult touches widgets, so it is handed back through UiThread.execute with the
			// dialog's shell instead of running on the executor's thread.
			UiThread.execute(() -> showResult(finalReason), getShell());
		});
	}

	private void showResult(String reason)
	{
		if (reason == null)
		{
			// The dialog closes with OK only on this success path; a refusal keeps it open.
			close(CompletionTask2.OK);
			return;
		}
		reasonLabel.setText("The license file was refused: " + reason);
		registerButton.setEnabled(true);
		// Laying out again and packing gives the wrapped refusal text room, since its length is
		// known only now.
		getShell().layout(true, true);
		getShell().pack();
	}

	@NotNull
	private static GridData spanning(int columns, int widthHint)
	{
		// Each spanning cell fills and grabs horizontal space and aligns to the top. The width
		// hint, 400 at every call here, makes a wrapped Label break its lines at that width
		// instead of sizing to one long line.
		final GridData data = new GridData(SWT.FILL, SWT.TOP, true, false, columns, 1);
		data.widthHint = widthHint;
		return data;
	}
}
