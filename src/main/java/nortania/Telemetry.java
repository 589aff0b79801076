package nortania;

import org.jetbrains.annotations.NotNull;

/**
	The crash-report settings: whether stack traces are sent, and the anonymous id of this machine and whether it goes along.
*/
public interface Telemetry
{
	boolean isSendStacktraces();

	void setSendStacktraces(boolean sendStacktraces);

	@NotNull
	String getMachineId();

	boolean isIncludeMachineId();

	void setIncludeMachineId(boolean includeMachineId);
}
