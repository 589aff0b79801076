/*
 * Options page with one option, sending crash reports, bound to the telemetry getter and setter;
 * createFields adds an optional explanatory note above it.
 */
package nortania;

import org.eclipse.swt.widgets.Composite;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** The crash-reporting page: whether crash reports with stack traces are sent. */
public final class CrashReportingPage extends OptionsPage
{
	private final @Nullable String note;

	public CrashReportingPage(@NotNull Telemetry telemetry, @NotNull String title, @Nullable String note, boolean includeDetails, boolean ask)
	{
		super(title);
		this.note = note;
		// Registers the option with its label and the telemetry methods that read and write its
		// value.
		option("Send crash reports", telemetry::isSendStacktraces, telemetry::setSendStacktraces);
	}

	@Override
	protected void createFields(@NotNull Composite panel)
	{
		// Without a note, createFields adds no rows of its own.
		if (note != null)
			form.addRow(ControlFactory.createWrappingLabel(note, panel));
	}
}
