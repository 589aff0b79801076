package nortania;

import java.awt.Desktop;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.LinkOption;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardOpenOption;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**	Moves files to the trash: the freedesktop.org trash on Linux, the desktop's trash elsewhere.	*/
public final class TrashHelper
{
	private static final Logger LOG = LoggerFactory.getLogger("trash");
	private static final String OPTION = "trash.confirm";

	private TrashHelper()
	{
	}

	/**	Asks (unless the user turned that off) and runs the action if confirmed.	*/
	public static void confirm(@NotNull Set<?> paths, boolean isDirectory, @Nullable String details,
		@NotNull OptionStore options, @NotNull DialogOwner owner, @NotNull Runnable action)
	{
		if (!options.getBoolean(OPTION, true))
		{
			action.run();
			return;
		}
		String what = paths.size() == 1 ? "'" + paths.iterator().next() + "'" : paths.size() + (isDirectory ? " directories"
			: paths.stream().anyMatch(path -> Files.isDirectory((Path)path)) ? " entries" : " files");	// folders and files together, as Delete asks
		Dialogs dialog = new Dialogs(BaseMessageDialog.QUESTION, "confirmTrash", "Delete to Trash",
			"Really move " + what + " to the trash?", details, false, owner, "Move to Trash");
		dialog.setCheckbox("Don't ask again", false);
		dialog.show(option ->
		{
			if (option != CompletionTask2.OK)
				return;
			if (dialog.isChecked())
				options.setBoolean(OPTION, false);
			action.run();
		});
	}

	/**	Moves the file to the trash; shows an error and returns false on failure.	*/
	public static boolean trash(@NotNull Path path, @NotNull FileOperations fileOps, @NotNull DialogOwner owner)
	{
		try
		{
			if (Platform2.isLinux())
				moveToFreedesktopTrash(path, fileOps, trashDirectory(path));
			else if (!Desktop.isDesktopSupported() || !Desktop.getDesktop().moveToTrash(path.toFile()))
				throw new IOException("The trash is not available.");
			return true;
		}
		catch (IOException | RuntimeException ex)
		{
			LOG.warn("Failed to move " + path + " to the trash", ex);
			Dialogs2.showError(null, "Delete to Trash", "Moving '" + path.getFileName() + "' to the trash failed.",
				FileErrorDialogs.errorDetails(ex), false, owner);
			return false;
		}
	}

	/**	$XDG_DATA_HOME/Trash, by default ~/.local/share/Trash.	*/
	@NotNull
	static Path trashDirectory()
	{
		String dataHome = System.getenv("XDG_DATA_HOME");
		Path base = dataHome != null && !dataHome.isEmpty() ? Paths.get(dataHome)
			: Paths.get(System.getProperty("user.home"), ".local", "share");
		return base.resolve("Trash");
	}

	/**	The home trash, or for a file on another file system $topdir/.Trash-$uid on that one if it can be made (a folder can't be moved off).	*/
	@NotNull
	static Path trashDirectory(@NotNull Path path) throws IOException
	{
		Path home = trashDirectory();
		Path existing = home;
		while (!Files.exists(existing))
			existing = existing.getParent();
		Path top = path.toAbsolutePath().getParent().toRealPath();	// through a folder link: the top of the file system it is on
		java.nio.file.FileStore store = Files.getFileStore(top);
		if (store.equals(Files.getFileStore(existing)))
			return home;
		while (top.getParent() != null && store.equals(Files.getFileStore(top.getParent())))
			top = top.getParent();
		Path trash = top.resolve(".Trash-" + new com.sun.security.auth.module.UnixSystem().getUid());
		if (!Files.isDirectory(trash) && !Files.isWritable(top) && Files.isDirectory(path, LinkOption.NOFOLLOW_LINKS)
			&& !FileUtil.isDirectoryEmpty(path))
			throw new java.nio.file.AccessDeniedException(trash.toString());	// a folder can't be moved off: no trash for it there
		return Files.isDirectory(trash) || Files.isWritable(top) ? trash : home;	// else a file is still copied home
	}

	/**	Moves the file to trash/files under a free name and writes trash/info/NAME.trashinfo.	*/
	static void moveToFreedesktopTrash(@NotNull Path path, @NotNull FileOperations fileOps, @NotNull Path trash)
		throws IOException
	{
		Path files = Files.createDirectories(trash.resolve("files"));
		Path infos = Files.createDirectories(trash.resolve("info"));
		String name = path.getFileName().toString();
		Path info;
		for (int i = 1; ; i++)
		{
			String candidate = i == 1 ? name : name + "." + i;
			info = infos.resolve(candidate + ".trashinfo");
			try
			{
				Files.writeString(info, "[Trash Info]\nPath=" + encode(path.toAbsolutePath().toString())
					+ "\nDeletionDate=" + LocalDateTime.now().withNano(0).format(DateTimeFormatter.ISO_LOCAL_DATE_TIME)
					+ "\n", StandardOpenOption.CREATE_NEW);
				if (!Files.exists(files.resolve(candidate), LinkOption.NOFOLLOW_LINKS))
				{
					name = candidate;
					break;
				}
				Files.delete(info);
			}
			catch (java.nio.file.FileAlreadyExistsException ex)
			{
				// try the next name
			}
			catch (IOException ex)
			{
				Files.deleteIfExists(info);	// e.g. a full disk: no empty info file stays
				throw ex;
			}
		}
		try
		{
			fileOps.move(path, files.resolve(name));
		}
		catch (IOException ex)
		{
			Files.deleteIfExists(info);
			throw ex;
		}
	}

	/**	Percent-encodes a path as the trash spec wants (RFC 2396, '/' kept).	*/
	@NotNull
	private static String encode(@NotNull String path)
	{
		StringBuilder sb = new StringBuilder();
		for (byte b : path.getBytes(java.nio.charset.StandardCharsets.UTF_8))
		{
			char c = (char)(b & 0xff);
			if (Character.isLetterOrDigit(c) && c < 128 || "/-_.!~*'()".indexOf(c) >= 0)
				sb.append(c);
			else
				sb.append(String.format("%%%02X", (int)c));
		}
		return sb.toString();
	}
}
