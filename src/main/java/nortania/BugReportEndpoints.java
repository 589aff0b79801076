package nortania;

import java.util.concurrent.Executor;

import org.jetbrains.annotations.NotNull;

/**
	Where automatic error reports go besides the bug-report URL, and with which executor they are sent.
*/
public interface BugReportEndpoints
{
	@NotNull
	String getBugStatUrl();

	@NotNull
	String getCrashTraceUrl();

	@NotNull
	VersionInfo getProductInfo();

	@NotNull
	Executor getExecutor();

	/**	Whether reports are sent without asking each time (still only with the user's consent to send stack traces).	*/
	boolean isAutoSubmit();
}
