package nortania;

import org.jetbrains.annotations.NotNull;

/**
	Debug command: switches sending stack traces of internal errors on or off.
*/
final class DateFormatAction extends AbstractAction
{
	private final Telemetry telemetry;

	DateFormatAction(@NotNull Telemetry telemetry)
	{
		super("Send Stack Traces");
		this.telemetry = telemetry;
		setCheckable(true);
		setSelected(telemetry.isSendStacktraces());
	}

	@Override
	protected void perform()
	{
		telemetry.setSendStacktraces(!telemetry.isSendStacktraces());
		setSelected(telemetry.isSendStacktraces());
	}
}
