package nortania;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.LinkOption;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.nio.file.attribute.BasicFileAttributes;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;
import java.util.concurrent.Executor;
import java.util.function.Supplier;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**	Directory within a 7z file, listed and extracted by the external "7z" program.	*/
final class SevenZFileSource extends ArchiveSource
{
	private static final Logger LOG = LoggerFactory.getLogger("filesystem.7z");

	private final String program;
	private final Executor executor;
	private final Supplier<Path> tempDirSupplier;
	@Nullable
	private ArchiveTree index;

	SevenZFileSource(@NotNull Path path, @NotNull String program, @NotNull Executor executor,
		@NotNull Supplier<Path> tempDirSupplier)
	{
		this(path, ArchivePath.ROOT, program, executor, tempDirSupplier, null);
	}

	private SevenZFileSource(Path path, ArchivePath root, String program, Executor executor,
		Supplier<Path> tempDirSupplier, @Nullable ArchiveTree index)
	{
		super(path, root);
		this.program = program;
		this.executor = executor;
		this.tempDirSupplier = tempDirSupplier;
		this.index = index;
	}

	private SevenZFileSource at(ArchivePath dir)
	{
		synchronized (this)
		{
			return new SevenZFileSource(path, dir, program, executor, tempDirSupplier, index);
		}
	}

	@Override
	public synchronized @NotNull Listing readIndex() throws FileNotFoundException
	{
		if (index == null || index.isOutdated(path))
		{
			if (!Files.isRegularFile(path))
				throw new FileNotFoundException(path.toString());
			ArchiveTree tree = new ArchiveTree();
			SevenZListingParser parser = new SevenZListingParser(program, executor)
			{
				@Override
				protected void onEntry(ArchivePath entry, boolean isDirectory, long time, long size, String attributes)
				{
					tree.addEntry(entry, isDirectory, time, size, attributes);
				}
			};
			try
			{
				int exit = parser.run(CancelCheck.NONE, path.toString());
				if (exit != 0)
					throw new IOException(program + " exited with " + exit);
			}
			catch (IOException ex)
			{
				LOG.error("Could not list 7z file " + path, ex);
				return new Listing(Collections.emptyList(), null, null);
			}
			tree.loadArchive(path);
			index = tree;
		}
		return index.find(root, encoding());
	}

	@Override
	public @NotNull ContentSource2 createEntry(ArchiveEntry2 descriptor)
	{
		Path tempDir = tempDirSupplier.get().resolve("7z-" + Integer.toHexString(System.identityHashCode(index)));
		return new TempFileSource(root, descriptor, tempDir, new FileOperations(executor))
		{
			@Override
			protected void writeTempFile(Path file, ArchivePath entryPath) throws IOException
			{
				Path dir = Files.createTempDirectory(file.getParent(), "x");
				try
				{
					extract(dir, CancelCheck.NONE, new ProgressMonitor2()
					{
						@Override
						public void setText(String text)
						{
						}

						@Override
						public void setProgress(long done, long total)
						{
						}
					}, Set.of(entryPath));
					Files.move(ArchivePath.toPath(dir, entryPath), file, StandardCopyOption.REPLACE_EXISTING);
				}
				finally
				{
					Files.walkFileTree(dir, new PathVisitorAdapter(null, new FileOperations(executor)));
				}
			}
		};
	}

	@Override
	public Location resolveChild(ArchiveEntry2 descriptor)
	{
		Check.check(descriptor.isDirectory());
		return descriptor.isRoot() ? getRoot() : at(root.child(descriptor.getName()));
	}

	@Override
	public @NotNull DirectoryAccess createDirectoryAccess()
	{
		return new AbstractDirectoryAccess(path, root)
		{
			@Override
			protected Location createChild(ArchivePath childRoot)
			{
				return at(childRoot);
			}
		};
	}

	@Override
	public @NotNull Location getRoot()
	{
		if (root.isRoot())
			return Check.check(super.getRoot());
		SevenZFileSource parent = at(root.getParent());
		parent.setName(root.getName());
		return parent;
	}

	/**	Lets 7z extract the entries (full archive paths) below the directory.	*/
	private void extract(Path dir, CancelCheck cancel, ProgressMonitor2 progress, Set<ArchivePath> entries)
		throws IOException
	{
		// the names in a list file, quoted as 7z reads them there: a big folder's thousands overflowed the command line ('Argument list too long'); a folder named takes what it holds
		Path list = Files.write(Files.createTempFile(dir.getParent(), "7z", ".txt"), entries.stream()
			.filter(entry -> java.util.stream.Stream.iterate(entry.getParent(), above -> !above.isRoot(), ArchivePath::getParent).noneMatch(entries::contains)).map(entry -> '"' + entry.getPath() + '"').toList());
		List<String> args = new ArrayList<>(List.of("-y", "-bb1", "-scsUTF-8", "-p", "-o" + dir, "-i@" + list, "--", path.toString()));	// after "--", the archive's name starting with - is no switch; "-p": an encrypted one fails with 7z's 'Wrong password?', not its 'Break signaled' at the question on no input
		String[] reason = { "" };	// 7z's own words, e.g. for a link it refuses to write ("Dangerous link path was ignored")
		int exit = new ExtractProgressTask(new ArchiveContext(path), program, "x", executor, entries, true, progress)
		{
			@Override
			protected void onLine(String line)
			{
				super.onLine(line);
				if (line.startsWith("ERROR: "))
					reason[0] = ": " + line.substring("ERROR: ".length());
			}
		}.run(cancel, args.toArray(String[]::new));
		Files.delete(list);
		if (exit != 0 && !cancel.isCancelled())
			throw new IOException(program + " exited with " + exit + " extracting from " + path + reason[0]);
	}

	@Override
	public boolean synchronizeTo(Set<ArchiveEntry2> selected, Path destinationRoot, boolean preserveTimestamps,
		FileOperations fOps, ProgressMonitor2 pMon, CancelCheck cancelCheck, ErrorHandler errorHandler)
	{
		if (index == null)
			throw new IllegalOptionException();
		Set<ArchivePath> dirs = new TreeSet<>(Comparator.comparing(ArchivePath::getPath));
		Set<ArchivePath> files = new TreeSet<>(Comparator.comparing(ArchivePath::getPath));
		index.collectFiles(selected, root, dirs, files);
		if (dirs.isEmpty() && files.isEmpty())
			return false;
		FileCopier copier = new FileCopier(destinationRoot, fOps, pMon, cancelCheck, errorHandler);
		copier.setPreserveTimes(preserveTimestamps);
		Path temp = null;
		try
		{
			temp = Files.createTempDirectory(Files.createDirectories(tempDirSupplier.get()), "7z");
			Set<ArchivePath> entries = new TreeSet<>(Comparator.comparing(ArchivePath::getPath));	// the folders named too: 7z gives them their own time
			entries.addAll(dirs);
			entries.addAll(files);
			extract(temp, cancelCheck, pMon, entries);
			if (cancelCheck.isCancelled())
				return false;	// Stop while 7z unpacked: every folder selected was made empty in the target after it
			Path extracted = temp;	// a file 7z didn't write (a name it lists otherwise) is not waited for: the folders take their times once the last file is in
			copier.setTotalCount(dirs.size(), (int)files.stream().filter(file -> Files.exists(ArchivePath.toPath(extracted, file), LinkOption.NOFOLLOW_LINKS)).count());
			for (ArchivePath dir : dirs)
			{
				Path source = ArchivePath.toPath(temp, dir);
				EntryInfo info = Files.isDirectory(source) ? EntryInfo.of(source, Files.readAttributes(source, BasicFileAttributes.class)) : null;
				if (!copier.createDirectory(Check.check(dir.relativize(root)), info))
					return false;
			}
			for (ArchivePath file : files)
			{
				Path source = ArchivePath.toPath(temp, file);
				ArchivePath target = Check.check(file.relativize(root));
				if (!Files.exists(source, LinkOption.NOFOLLOW_LINKS))	// gone from the archive rewritten since it was listed, or a name 7z lists otherwise than it extracts (a line break listed as '_'): the entry is named, as a local file gone since is, not the temporary file, and the rest is copied
				{
					if (!errorHandler.onReadFailed(ArchivePath.toPath(path, file), new java.nio.file.NoSuchFileException(ArchivePath.toPath(path, file).toString())))
						return false;
					continue;
				}
				BasicFileAttributes attrs = Files.readAttributes(source, BasicFileAttributes.class, LinkOption.NOFOLLOW_LINKS);
				EntryInfo info = EntryInfo.of(source, attrs);
				if (attrs.isSymbolicLink())
				{
					Path link = Files.readSymbolicLink(source);
					if (link.startsWith(temp))	// an absolute target, which 7z writes below the folder it extracts to
						link = Path.of("/").resolve(temp.relativize(link));
					if (!copier.createSymlink(target, link, info, null))
						return false;
				}
				else
					try (InputStream in = Files.newInputStream(source))
					{
						if (copier.copyFile(in, target, null, attrs.size(), info) == CopyResult.ABORT)
							return false;
					}
			}
			return true;
		}
		catch (IOException ex)
		{
			LOG.error("Could not extract from " + path, ex);
			errorHandler.onUnpackFailed(path, String.valueOf(ex.getMessage()));
			return false;
		}
		finally
		{
			if (temp != null)
				try
				{
					Files.walkFileTree(temp, new PathVisitorAdapter(null, new FileOperations(executor)));
				}
				catch (IOException ex)
				{
					LOG.warn("Could not delete " + temp);
				}
		}
	}
}
