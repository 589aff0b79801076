package nortania;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.Executor;

import org.eclipse.swt.program.Program;
import org.jetbrains.annotations.NotNull;

/**
	A report the user sends by e-mail: subject and body go to the address of {@link #getTitle()} through the user's
	mail program (a mailto: link).
*/
public abstract class AbstractReportTask
{
	// Fields ----------------------------------------------------------------------------------------------------------
	private final Executor executor;

	// Constructor -----------------------------------------------------------------------------------------------------
	protected AbstractReportTask(@NotNull Executor executor)
	{
		this.executor = executor;
	}

	// Hooks -----------------------------------------------------------------------------------------------------------
	/**	The recipient address.	*/
	protected abstract String getTitle();

	protected abstract String getSubject();

	protected abstract String getBody();

	// Behaviour -------------------------------------------------------------------------------------------------------
	/**	The mailto: link of the report.	*/
	@NotNull
	public String buildMailLink()
	{
		return "mailto:" + getTitle() + "?subject=" + encode(getSubject()) + "&body=" + encode(getBody());
	}

	/**	Builds the report off the UI thread and opens it in the mail program.	*/
	public void send()
	{
		executor.execute(() ->
		{
			final String link = buildMailLink();
			UiThread.runOnUi(() -> Program.launch(link));
		});
	}

	@NotNull
	private static String encode(@NotNull String text)
	{
		return URLEncoder.encode(text, StandardCharsets.UTF_8).replace("+", "%20");
	}
}
