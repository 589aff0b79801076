package nortania;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardOpenOption;
import java.nio.file.attribute.GroupPrincipal;
import java.nio.file.attribute.PosixFileAttributeView;
import java.nio.file.attribute.UserPrincipal;
import java.time.Instant;
import java.util.List;
import java.util.stream.Stream;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
	The updater's records: where its files lie, its audit trail ({@code audit.txt}), the result of the last update as
	the application reads it, and (as an instance) the check for an update that waits to be applied.
*/
public final class FileAudit
{
	// Fields ----------------------------------------------------------------------------------------------------------
	private static final Logger LOG = LoggerFactory.getLogger("nortania.update");

	@Nullable
	private final LicenseStore.Handler licenseHandler;

	// Constructor -----------------------------------------------------------------------------------------------------
	public FileAudit(@Nullable LicenseStore.Handler licenseHandler)
	{
		this.licenseHandler = licenseHandler;
	}

	// Static behaviour ------------------------------------------------------------------------------------------------
	/**	The updater's folder for the given config root: "updater" in it (as {@link ProductLocation#getUpdaterRoot}).	*/
	@NotNull
	public static Path resolveRoot(@NotNull Path settingsPath)
	{
		return settingsPath.toAbsolutePath().resolve("updater");
	}

	/**	The log the updater writes (sy-log.txt in its folder).	*/
	@NotNull
	public static Path getUpdaterLogPath(@NotNull ProductLocation location)
	{
		return location.getUpdaterRoot().resolve("sy-log.txt");
	}

	/**	Appends a line to the audit trail of the updater; never fails.	*/
	public static void audit(@NotNull String message, @NotNull Path updaterRoot, @Nullable Throwable cause)
	{
		try
		{
			Files.createDirectories(updaterRoot);
			Files.writeString(updaterRoot.resolve("audit.txt"), Instant.now() + " " + message
					+ (cause != null ? " (" + cause + ")" : "") + "\n", StandardCharsets.UTF_8, StandardOpenOption.CREATE,
					StandardOpenOption.APPEND);
		}
		catch (IOException e)
		{
			LOG.warn("cannot write the updater audit: " + e.getMessage());
		}
	}

	/**
		The outcome of the last update, read once: the result file if there is one, else the last "update result" line
		of the updater log; null if no update ran since. Both files are renamed to *.old after reading.
	*/
	@Nullable
	public static Boolean readUpdaterResult(@NotNull Path resultFile, @NotNull Path logPath)
	{
		for (Path file : List.of(resultFile, logPath))
		{
			if (!Files.isRegularFile(file))
				continue;
			try
			{
				Boolean result = null;
				for (String line : Files.readAllLines(file, StandardCharsets.UTF_8))
				{
					if (line.startsWith("update result: ok"))
						result = Boolean.TRUE;
					else if (line.startsWith("update result: failed"))
						result = Boolean.FALSE;
				}
				if (result != null)
				{
					Files.move(file, file.resolveSibling(file.getFileName() + ".old"), java.nio.file.StandardCopyOption.REPLACE_EXISTING);
					return result;
				}
			}
			catch (IOException e)
			{
				LOG.warn("cannot read " + file + ": " + e.getMessage());
			}
		}
		return null;
	}

	/**	Gives the path (and with {@code recursive} everything below it) the owner and group.	*/
	public static void setOwnership(@NotNull Path path, @NotNull UserPrincipal owner, @NotNull GroupPrincipal group, boolean recursive) throws IOException
	{
		if (!Files.exists(path))
			return;
		try (Stream<Path> paths = recursive ? Files.walk(path) : Stream.of(path))
		{
			for (Path each : (Iterable<Path>)paths::iterator)
			{
				final PosixFileAttributeView view = Files.getFileAttributeView(each, PosixFileAttributeView.class);
				if (view == null)
					return;
				view.setOwner(owner);
				view.setGroup(group);
			}
		}
	}

	// Behaviour -------------------------------------------------------------------------------------------------------
	/**
		Whether an update waits to be applied: a build newer than the running one staged in the updater folder
		({@code build-<n>}). Then {@code runnable} (which hands over to the updater) runs and true is returned, so the
		caller does not start normally.
	*/
	public boolean checkPending(@Nullable Object paths, @NotNull Runnable runnable, @NotNull VersionInfo version,
			@Nullable Object ownerId, @Nullable Object lockOwner, @Nullable DialogOwner owner)
	{
		final Path root = ProductLocation.of(ProductInfo.getProductId(), ProductInfo.getProductBuildLabel()).getUpdaterRoot();
		if (!Files.isDirectory(root))
			return false;
		try (Stream<Path> children = Files.list(root))
		{
			final boolean pending = children.map(path -> path.getFileName().toString())
					.filter(name -> name.matches("build-\\d+"))
					.anyMatch(name -> Integer.parseInt(name.substring(6)) > version.getBuildNumber());
			if (!pending)
				return false;
		}
		catch (IOException | NumberFormatException e)
		{
			return false;
		}
		LOG.info("a staged update waits; handing over to the updater");
		runnable.run();
		return true;
	}
}
