package nortania;

import java.io.InputStream;
import java.nio.channels.SocketChannel;
import java.nio.charset.StandardCharsets;
import java.util.List;

import joptsimple.OptionParser;

import org.jetbrains.annotations.NotNull;

import com.miratra.nortania.CommandLineOptions;
import com.miratra.nortania.NortaNiaApp;

/**
	The commands a second start sends: "open" (its options, one per line, each ended by a NUL as a path may hold a line break: opened like the command line) and "exit"
	(with the sender's build number: an instance of another build exits).
*/
public final class CommandHandlers
{
	private CommandHandlers()
	{
	}

	public static void register(@NotNull CommandServer server, @NotNull NortaNiaApp app)
	{
		server.register(new Command()
		{
			@NotNull
			public String getName()
			{
				return "open";
			}

			@NotNull
			public List execute(@NotNull SocketChannel channel, @NotNull InputStream in) throws java.io.IOException
			{
				final OptionParser parser = new OptionParser();
				final CommandLineOptions options = new CommandLineOptions();
				options.defineOptions(parser);
				options.parseOptions(parser.parse(java.util.Arrays.stream(new String(in.readAllBytes(), StandardCharsets.UTF_8).split("\0\n")).filter(line -> !line.isBlank()).toArray(String[]::new)));
				UiThread.runLater(() -> app.handleOptions(options));
				return List.of("ok");
			}
		});
		server.register(new Command()
		{
			@NotNull
			public String getName()
			{
				return "exit";
			}

			@NotNull
			public List execute(@NotNull SocketChannel channel, @NotNull InputStream in) throws java.io.IOException
			{
				final String build = CommandServer.readLine(in);
				if (String.valueOf(EarlyAccessBuild.getInstance().getBuildNumber()).equals(build))
					return List.of("running");
				// as File > Exit: each window with unsaved changes asks first (Cancel keeps it running; the updater then asks to exit by hand)
				UiThread.runLater(() -> app.getHistoryStore().close());
				return List.of("ok");
			}
		});
	}
}
