/*
 * Serves the "notify" command of the command server. It reads one title line, takes the rest of
 * the stream as a UTF-8 message, publishes an informational notice, and answers with a one-line
 * reply.
 */
package nortania;

import java.io.IOException;
import java.io.InputStream;
import java.nio.channels.SocketChannel;
import java.nio.charset.StandardCharsets;
import java.util.List;

import org.jetbrains.annotations.NotNull;

/**	"notify": shows a notice from another process; the first argument line is the title, the rest the message.	*/
public final class NotifyCommand implements Command
{
	private final NotificationService notifications;

	public NotifyCommand(@NotNull NotificationService notifications)
	{
		this.notifications = notifications;
	}

	@NotNull
	@Override
	public String getName()
	{
		return "notify";
	}

	@NotNull
	@Override
	public List execute(@NotNull SocketChannel channel, @NotNull InputStream in) throws IOException
	{
		final String title = CommandServer.readLine(in);
		// The stream ended before a title line arrived, so an error reply is sent and no notice is
		// shown.
		if (title == null)
			return List.of("error: no title");
		final String message = new String(in.readAllBytes(), StandardCharsets.UTF_8).strip();
		// A fresh nanoTime id makes each notice a new occurrence under key "notify", so a snooze
		// stored for an earlier id does not hide it.
		new Notice("notify", String.valueOf(System.nanoTime()), null, title, Severity.INFO, null, true, notifications)
				.setMessage(message.isEmpty() ? null : message).show();
		return List.of("ok");
	}
}
