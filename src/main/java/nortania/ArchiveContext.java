package nortania;

import java.nio.file.Path;

import org.jetbrains.annotations.NotNull;

/**	The archive an external-tool (7z) job works on.	*/
public class ArchiveContext
{
	public static final Logger logger = LoggerFactory.getLogger("archive");

	@NotNull
	public final Path archive;

	public ArchiveContext(@NotNull Path archive)
	{
		this.archive = archive;
	}
}
