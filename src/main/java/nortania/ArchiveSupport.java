package nortania;

import java.nio.file.Path;
import java.util.List;
import java.util.concurrent.Executor;
import java.util.function.Supplier;

import org.jetbrains.annotations.NotNull;

import com.miratra.nortania.NortaNiaApp;

/**	Joins the archive formats to the file manager: openers that browse them, writers that create them.	*/
public final class ArchiveSupport
{
	public static final Logger logger = LoggerFactory.getLogger("archive");

	/**	Where entries of archives that can't be streamed are extracted to: the session's temporary directory, which the next start removes when a killed session left it.	*/
	private static final Supplier<Path> TEMP_DIR = () -> NortaNiaApp.getInstance() != null ? NortaNiaApp.getInstance().getTempDir()
		: Path.of(System.getProperty("java.io.tmpdir"), "nortania-archives");

	private ArchiveSupport()
	{
	}

	/**	@param	sevenZip	the "7z" program, read from the tools settings when a 7z file is opened.	*/
	public static void registerOpeners(@NotNull OpenerRegistry registry, @NotNull Supplier<Path> sevenZip,
		@NotNull Executor executor)
	{
		for (String suffix : List.of(".zip", ".jar"))
			registry.register(suffix, ZipFileSource::new);
		for (String suffix : List.of(".tar", ".tar.gz", ".tgz", ".tar.bz2"))
			registry.register(suffix, file -> new TarFileSource(file, TEMP_DIR));
		registry.register(".7z", file -> new SevenZFileSource(file, sevenZip.get().toString(), executor, TEMP_DIR));
	}

	@NotNull
	public static ArchiveWriter createWriter(@NotNull ArchiveFormat format, @NotNull FileSet files,
		@NotNull ProgressMonitor2 progress, @NotNull ErrorHandler errors)
	{
		return switch (format)
		{
			case zip -> new ZipWriter(files, progress, errors);
			case tarGz -> new TarWriter(files, progress, errors);
			case sevenZ -> new SevenZWriter(files, progress, errors);
		};
	}
}
