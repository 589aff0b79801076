package nortania;

import org.eclipse.swt.widgets.Composite;
import org.jetbrains.annotations.NotNull;

/** The crash-reporting page: whether crash reports with stack traces are sent. */
public final class CrashReportingPage extends OptionsPage
{
	private final String note;

	public CrashReportingPage(@NotNull Telemetry telemetry, @NotNull String title, @NotNull String note, boolean includeDetails, boolean ask)
	{
		super(title);
		this.note = note;
		option("Send crash reports", telemetry::isSendStacktraces, telemetry::setSendStacktraces);
	}

	@Override
	protected void createFields(@NotNull Composite panel)
	{
		form.addRow(ControlFactory.createWrappingLabel(note, panel));
	}
}
