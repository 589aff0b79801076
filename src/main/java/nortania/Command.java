package nortania;

import java.io.IOException;
import java.io.InputStream;
import java.nio.channels.SocketChannel;
import java.util.List;

import org.jetbrains.annotations.NotNull;

/**	A command the {@link CommandServer} runs for another process; it reads its arguments from {@code in}.	*/
public interface Command
{
	@NotNull
	String getName();

	/**	@return	the reply lines.	*/
	@NotNull
	List execute(@NotNull SocketChannel channel, @NotNull InputStream in) throws IOException;
}
