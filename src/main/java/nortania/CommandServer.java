package nortania;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.channels.Channels;
import java.nio.channels.ServerSocketChannel;
import java.nio.channels.SocketChannel;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executor;

import org.jetbrains.annotations.NotNull;

/**
	Serves commands to other processes of the same user on the loopback interface. A request is the secret token, the
	command name and the arguments, one per line; the reply is the lines the command returns ("error ..." if none runs).
*/
public final class CommandServer
{
	// Fields ----------------------------------------------------------------------------------------------------------
	private static final Logger LOG = LoggerFactory.getLogger("command-server");

	private final ServerSocketChannel server;
	private final String token;
	private final Map<String, Command> commands = new ConcurrentHashMap<>();

	// Constructor -----------------------------------------------------------------------------------------------------
	/**	Listens on a free loopback port and serves each connection on the executor.	*/
	public CommandServer(@NotNull String token, @NotNull Executor executor) throws IOException
	{
		this.token = token;
		server = ServerSocketChannel.open().bind(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0));
		executor.execute(() -> {
			while (server.isOpen())
			{
				try
				{
					final SocketChannel client = server.accept();
					executor.execute(() -> serve(client));
				}
				catch (IOException e)
				{
					if (server.isOpen())
						LOG.warn("accept failed", e);
				}
			}
		});
	}

	// Behaviour -------------------------------------------------------------------------------------------------------
	public void register(@NotNull Command command)
	{
		commands.put(command.getName(), command);
	}

	public int getPort()
	{
		return server.socket().getLocalPort();
	}

	public void close() throws IOException
	{
		server.close();
	}

	/**	Reads one line (UTF-8, without the line end) from {@code in}; null at the end.	*/
	public static String readLine(@NotNull InputStream in) throws IOException
	{
		final ByteArrayOutputStream line = new ByteArrayOutputStream();
		int c;
		while ((c = in.read()) != '\n')
		{
			if (c < 0)
				return line.size() > 0 ? line.toString(StandardCharsets.UTF_8) : null;
			line.write(c);
		}
		return line.toString(StandardCharsets.UTF_8);
	}

	private void serve(SocketChannel client)
	{
		try (client)
		{
			final InputStream in = Channels.newInputStream(client);
			final OutputStream out = Channels.newOutputStream(client);
			final List reply;
			if (!token.equals(readLine(in)))
				reply = List.of("error: not authorised");
			else
			{
				final String name = readLine(in);
				final Command command = name != null ? commands.get(name) : null;
				reply = command != null ? command.execute(client, in) : List.of("error: unknown command " + name);
			}
			for (Object line : reply)
				out.write((line + "\n").getBytes(StandardCharsets.UTF_8));
			out.flush();
		}
		catch (IOException | RuntimeException e)
		{
			LOG.warn("command failed", e);
		}
	}
}
