package nortania;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
	The consent to crash reports, as shown in the start-up dialog and the preferences: one check box to upload
	reports with stack traces, one to include the machine id (both stored in {@link Telemetry}). Choices apply at once.
*/
public final class BugReportConfiguration
{
	// Fields ----------------------------------------------------------------------------------------------------------
	private final Telemetry telemetry;
	private final String uploadLabel;
	private final String includeLabel;
	private final boolean uploadInitially;
	private final boolean includeInitially;
	@Nullable
	private Button uploadButton;
	@Nullable
	private Button includeButton;

	// Constructor -----------------------------------------------------------------------------------------------------
	/**
		@param	uploadInitially		initial state of the upload box if the user never agreed (opt-in: false).
		@param	includeInitially	initial state of the machine-id box.
	*/
	public BugReportConfiguration(@NotNull Telemetry telemetry, @NotNull String uploadLabel, @NotNull String includeLabel,
			boolean uploadInitially, boolean includeInitially)
	{
		this.telemetry = telemetry;
		this.uploadLabel = uploadLabel;
		this.includeLabel = includeLabel;
		this.uploadInitially = uploadInitially;
		this.includeInitially = includeInitially;
	}

	// Behaviour -------------------------------------------------------------------------------------------------------
	@NotNull
	public String getTitle()
	{
		return "Help improve " + ProductInfo.getProductName() + " by sending crash reports?";
	}

	@NotNull
	public Control createContent(@NotNull Composite parent)
	{
		final Composite result = new Composite(parent, SWT.NONE);
		result.setLayout(new GridLayout(1, false));
		uploadButton = new Button(result, SWT.CHECK);
		uploadButton.setText(uploadLabel);
		uploadButton.setSelection(telemetry.isSendStacktraces() || uploadInitially);
		includeButton = new Button(result, SWT.CHECK);
		includeButton.setText(includeLabel);
		includeButton.setSelection(includeInitially && telemetry.isIncludeMachineId());	// as chosen before: an unticked box stays so at the next start
		uploadButton.addListener(SWT.Selection, event -> apply());
		includeButton.addListener(SWT.Selection, event -> apply());
		apply();
		return result;
	}

	/**	The dialog goes away: the boxes are no longer followed (their last state stays applied).	*/
	public void cancel()
	{
		uploadButton = null;
		includeButton = null;
	}

	private void apply()
	{
		if (uploadButton == null || includeButton == null || uploadButton.isDisposed())
			return;
		telemetry.setSendStacktraces(uploadButton.getSelection());
		telemetry.setIncludeMachineId(includeButton.getSelection());
		includeButton.setEnabled(uploadButton.getSelection());
	}
}
