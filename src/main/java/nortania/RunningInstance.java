package nortania;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.channels.Channels;
import java.nio.channels.SocketChannel;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.attribute.PosixFilePermissions;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HexFormat;
import java.util.List;
import java.util.concurrent.Executor;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import com.miratra.nortania.CommandLineOptions;

/**
	The single running instance: its lock file, and its command server, whose port and token it writes to the config
	directory (readable by the user only) so that a second start can hand over its options.
*/
public final class RunningInstance
{
	private static final Logger LOG = LoggerFactory.getLogger("command-server");

	private RunningInstance()
	{
	}

	@NotNull
	public static Path lockFile(@NotNull AppContext context)
	{
		return context.getConfigDir().resolve("lock");
	}

	/**	Starts the command server of this instance and records how to reach it.	*/
	@Nullable
	public static CommandServer startCommandServer(@NotNull AppContext context, @NotNull Executor executor) throws IOException
	{
		final byte[] secret = new byte[16];
		new SecureRandom().nextBytes(secret);
		final String token = HexFormat.of().formatHex(secret);
		final CommandServer server = new CommandServer(token, executor);
		final Path file = serverFile(context);
		Files.deleteIfExists(file);
		if (Platform2.isWindows())
			Files.createFile(file);
		else
			Files.createFile(file, PosixFilePermissions.asFileAttribute(PosixFilePermissions.fromString("rw-------")));
		Files.writeString(file, server.getPort() + " " + token);
		return server;
	}

	/**
		Hands the options to the running instance; with --wait-until-exit, returns only when it has exited.
		@return	false if the running instance could not be reached.
	*/
	public static boolean start(@NotNull CommandLineOptions options, @NotNull AppContext context)
	{
		final List<String> arguments = java.util.Arrays.stream(options.toArguments()).map(argument -> argument + "\0").toList();
		List<String> reply = send(context, "open", arguments);
		// An instance still at its start-up questions (licence, crash reports) holds the lock but serves no commands yet:
		// the paths are handed over once it does (for up to a minute), as long as it runs.
		final ApplicationLock lock = new ApplicationLock(lockFile(context));
		for (int tries = 0; (reply == null || !reply.contains("ok")) && tries < 120 && !lock.tryLock(false); tries++)
		{
			Sleeper.sleep(0.5);
			reply = send(context, "open", arguments);
		}
		lock.unlock();
		if (reply == null || !reply.contains("ok"))
			return false;
		if (options.isWaitUntilExit())
		{
			while (!lock.tryLock(false))
				Sleeper.sleep(1.0);
			lock.unlock();
		}
		return true;
	}

	/**	Asks a running instance of another build (left over or about to be updated) to exit.	*/
	public static void cleanup(@NotNull AppContext context)
	{
		send(context, "exit", List.of(String.valueOf(EarlyAccessBuild.getInstance().getBuildNumber())));
	}

	/**	Sends a command to the running instance; null if it cannot be reached.	*/
	@Nullable
	public static List<String> send(@NotNull AppContext context, @NotNull String command, @NotNull List<String> arguments)
	{
		try
		{
			final String[] portAndToken = Files.readString(serverFile(context)).trim().split(" ");
			try (SocketChannel channel = SocketChannel.open(new InetSocketAddress(InetAddress.getLoopbackAddress(), Integer.parseInt(portAndToken[0]))))
			{
				final OutputStream out = Channels.newOutputStream(channel);
				out.write((portAndToken[1] + "\n" + command + "\n" + String.join("\n", arguments) + "\n").getBytes(StandardCharsets.UTF_8));
				out.flush();
				channel.shutdownOutput();
				final InputStream in = Channels.newInputStream(channel);
				final List<String> reply = new ArrayList<>();
				for (String line = CommandServer.readLine(in); line != null; line = CommandServer.readLine(in))
					reply.add(line);
				return reply;
			}
		}
		catch (IOException | RuntimeException e)
		{
			LOG.info("running instance not reachable: " + e);
			return null;
		}
	}

	private static Path serverFile(AppContext context)
	{
		return context.getConfigDir().resolve("command-server");
	}
}
