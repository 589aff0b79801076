package nortania;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**	Opens files that can be browsed like directories (archives) as a {@link Location}, chosen by file-name suffix.	*/
public final class OpenerRegistry
{
	private static final Logger LOG = LoggerFactory.getLogger("openers");

	/**	Opens a file as a browsable location.	*/
	@FunctionalInterface
	public interface Opener
	{
		@NotNull
		Location open(@NotNull Path file) throws IOException;
	}

	private final Map<String, Opener> openers = new LinkedHashMap<>();

	/**	@param	suffix	e.g. ".zip" (compared case-insensitively).	*/
	public void register(@NotNull String suffix, @NotNull Opener opener)
	{
		openers.put(suffix.toLowerCase(Locale.ROOT), opener);
	}

	/**	The location to show for the file (a directory when going to a directory), else null.	*/
	@Nullable
	public Location tryOpen(@NotNull Path file, boolean gotoDirectory)
	{
		if (gotoDirectory && Files.isDirectory(file))
			return LocalFile.fromPath(file);
		String name = file.getFileName().toString().toLowerCase(Locale.ROOT);
		for (Map.Entry<String, Opener> entry : openers.entrySet())
			if (name.endsWith(entry.getKey()))
				try
				{
					return entry.getValue().open(file);
				}
				catch (IOException ex)
				{
					LOG.warn("Can't open " + file, ex);
				}
		return null;
	}
}
