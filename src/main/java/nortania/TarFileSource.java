package nortania;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Supplier;

import lombok.SneakyThrows;
import org.apache.commons.compress.archivers.tar.TarArchiveEntry;
import org.apache.commons.compress.archivers.tar.TarArchiveInputStream;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Tar file directory
 */
final class TarFileSource extends ArchiveSource {
	
	static final Logger LOG = LoggerFactory.getLogger("filesystem.tar");
	
	final Supplier<Path> tempDirSupplier;
	
	/**
	 * Archive index - is parsed on demand from the its entry.
	 * Once parsed, it is always non-null.
	 */
	@Nullable
	LinkTable archiveIndex;
	
	public TarFileSource(@NotNull Path path, @NotNull Supplier<Path> tempDirSupplier) {
		this(path, ArchivePath.ROOT, tempDirSupplier, null);
	}
	
	TarFileSource(@NotNull Path path, ArchivePath root, @NotNull Supplier<Path> tempDirSupplier,
	              @Nullable LinkTable archiveIndex) {
		super(path, root);
		this.archiveIndex = archiveIndex;
		this.tempDirSupplier = tempDirSupplier;
	}
	
	@Override
	public synchronized @NotNull Listing readIndex() throws FileNotFoundException {
		if (this.archiveIndex == null || this.archiveIndex.isOutdated(this.path)) {
			LinkTable linkTable = new LinkTable();
			Map<ArchivePath, Long> sizes = new HashMap<>();
			try (TarArchiveInputStream zis = openTar(path)) {
				for (TarArchiveEntry ze = zis.getNextTarEntry(); ze != null; ze = zis.getNextTarEntry()) {
					boolean isDir = ze.isDirectory();
					
					ArchivePath ep = entryPath(ze);
					if (!ep.isRoot()) {
						boolean isLink = false;
						String linkName = decode(ze.getLinkName());
						if (ze.isLink() && ep.equals(ArchivePath.parse(linkName)))
							continue;	// a file named twice (tar cf x.tar dir/a.txt dir) is kept again as a hard link to itself: the entry before it is the file
						if (ze.isLink()) {
							if (linkName != null) {
								linkTable.addLink(ep, ArchivePath.parse(linkName));
								isLink = true;
							}
						}
						// a hard link's header holds no size: it has its target's (an entry before it); a symbolic link's is its target name's, as a folder or zip lists it
						long size = isLink ? sizes.getOrDefault(ArchivePath.parse(linkName), 0L)
								: ze.isSymbolicLink() ? linkName.getBytes(java.nio.charset.StandardCharsets.UTF_8).length : ze.getRealSize();	// a sparse file stores fewer bytes than it holds
						sizes.put(ep, size);
						linkTable.addEntry(ep, isDir,
								ze.getLastModifiedDate().getTime(), size,
								LocalFile.fromMode(ze.getMode(), isLink));
					} else {
						LOG.debug("Skipping root entry in file " + path);
					}
				}
				
				linkTable.loadArchive(path);
				
				this.archiveIndex = linkTable;
			} catch (FileNotFoundException e) {
				throw e;
			} catch (IOException e) {
				// Something is wrong with the archive
				LOG.error("Could not read tar.gz file " + path, e);
				return new Listing(Collections.emptyList(), null, null);
			}
		}
		@NotNull Listing r = archiveIndex.find(root, encoding());
		return r;
	}
	
	@Override
	public @NotNull ContentSource2 createEntry(ArchiveEntry2 descriptor) {
		String name = descriptor.getName();
		var entryPath = root.child(name);
		return new TarEntrySource(this, name, entryPath, descriptor);
	}
	
	@Override
	public Location resolveChild(ArchiveEntry2 descriptor) {
		Check.check(descriptor.isDirectory());
		if (descriptor.isRoot()) {
			return getRoot();
		} else {
			synchronized (this) {
				return new TarFileSource(this.path,
						root.child(descriptor.getName()),
						tempDirSupplier,
						this.archiveIndex);
			}
		}
	}
	
	@Override
	public @NotNull DirectoryAccess createDirectoryAccess() {
		return new TarDirectorySource(this, this.path, root);
	}
	
	@Override
	public @NotNull Location getRoot() {
		if (this.root.isRoot()) {
			Location q = Check.check(super.getRoot());
			return q;
		} else {
			synchronized (this) {
				TarFileSource rootSource = new TarFileSource(this.path,
						root.getParent(),
						tempDirSupplier,
						this.archiveIndex);
				rootSource.setName(root.getName());
				return rootSource;
			}
		}
	}
	
	@Override
	@SneakyThrows
	public boolean synchronizeTo(Set<ArchiveEntry2> selected, Path destinationRoot, boolean preserveTimestamps,
	                             FileOperations fOps, ProgressMonitor2 pMon, CancelCheck cancelCheck, ErrorHandler errorHandler) {
		if (this.archiveIndex == null) {
			throw new IllegalOptionException();
		}
		Set<ArchivePath> dirs = new HashSet<>();
		Set<ArchivePath> files = new HashSet<>();
		
		archiveIndex.collectFiles(selected, root, dirs, files);
		if (dirs.isEmpty() && files.isEmpty()) {
			return false;
		}
		
		FileCopier copier = new FileCopier(destinationRoot, fOps, pMon, cancelCheck, errorHandler);
		copier.setPreserveTimes(preserveTimestamps);
        copier.setTotalCount(dirs.size(), files.size());
		
		Map<ArchivePath, List<ArchivePath>> groups = new HashMap<>();
		for (Map.Entry<ArchivePath, ArchivePath> entry : archiveIndex.links.entrySet()) {
			ArchivePath link = entry.getKey();
			ArchivePath target = entry.getValue();
			if (files.contains(link)) {
				groups.computeIfAbsent(target, k -> new ArrayList<>(files.contains(k) ? List.of(k) : List.of())).add(link);
				files.remove(link);
			}
		}
		
		try(TarArchiveInputStream tarIS = openTar(path)) {
			for (TarArchiveEntry ze = tarIS.getNextTarEntry(); ze != null; ze = tarIS.getNextTarEntry()) {
				ArchivePath entryPath = entryPath(ze);
				
				List<ArchivePath> linked = groups.get(entryPath);
				if (linked != null && !ze.isDirectory()) {
					EntryInfo entryInfo = EntryInfo.of(ze.getLastModifiedDate(), ze.getMode());
					ArchivePath firstTarget = null;
					for (ArchivePath pathLink : linked) {
						ArchivePath target = pathLink.relativize(root);
						if (ze.isSymbolicLink()) {	// a hard link of a symbolic link (a cp -al or rsnapshot tree): each name a link to its target, as tar x makes it (both were empty files)
							if (!copier.createSymlink(target, PathUtils.toPath(decode(ze.getLinkName())), entryInfo, null)) {
								return false;
							}
						} else if (firstTarget == null) {
							CopyResult result = copier.copyFile(tarIS, target, null, ze.getRealSize(), entryInfo);
							if (result == CopyResult.ABORT) {
								return false;
							}
							firstTarget = result == CopyResult.OK ? target : null;	// a skipped file keeps its own content: the next name gets the entry's, not a link to it
						} else {
							if (!copier.createSymlinkToEntry(target, firstTarget, entryInfo)) {
								return false;
							}
						}
					}
				} else {
					ArchivePath target = entryPath.relativize(root);
					if (target != null) {
						if (ze.isDirectory()) {
							if (dirs.contains(entryPath)) {
								if (!copier.createDirectory(target,
										EntryInfo.of(ze.getLastModifiedDate(), ze.getMode()))) {
									return false;
								}
							}
						} else {
							if (files.remove(entryPath)) {	// a duplicate entry is skipped: the first one is listed
								EntryInfo entryInfo = EntryInfo.of(ze.getLastModifiedDate(), ze.getMode());
								if (ze.isSymbolicLink()) {
									String linkTarget = decode(ze.getLinkName());
									if (linkTarget != null) {
										if (!copier.createSymlink(target, PathUtils.toPath(linkTarget),
												entryInfo, null)) {
											return false;
										}
									}
								} else {
									CopyResult result = copier.copyFile(tarIS, target, null, ze.getRealSize(),
											entryInfo);
									if (result == CopyResult.ABORT) {
										return false;
									}
								}
							}
						}
					}
				}
			}
		}
		for (ArchivePath gone : files) {	// not in the archive rewritten since it was listed: named as a local file gone since is, not skipped silently
			if (groups.containsKey(gone))
				continue;
			if (archiveIndex.isOutdated(path) && !errorHandler.onReadFailed(ArchivePath.toPath(path, gone), new java.nio.file.NoSuchFileException(ArchivePath.toPath(path, gone).toString())))
				return false;
			copier.fileDone();	// the folders keep their listed times (they got the copy's)
		}
		return true;
	}
	
	@NotNull Pair<InputStream, Integer> openEntryStream(ArchivePath archivePath) throws IOException {
		ArchivePath entryPath = Check.check(archiveIndex).resolveLink(archivePath);
		// Slow, will open the whole archive
		boolean transfer = true;
		TarArchiveInputStream tarIS = openTar(path);
		try {
			TarArchiveEntry ze = tarIS.getNextTarEntry();
			while (ze != null) {
				ArchivePath ep = entryPath(ze);
				if (ep.equals(entryPath)) {
					if (ze.isDirectory()) {
						throw new IOException("Entry for " + entryPath + " is directory.");
					}
					transfer = false;
					InputStream entryStream = new TarEntryStream(this, tarIS, tarIS);
					return new Pair<>(entryStream, ze.getMode());
				}
				ze = tarIS.getNextTarEntry();
			}
		} finally {
			if (transfer) {
				tarIS.close();
			}
		}
		throw new IOException("No entry for " + entryPath + " found in " + path + ".");
	}
	
	/** The archive's entries, passing over the names a GNU incremental archive (tar -g) keeps in each folder entry (the stream reads no folder's data, so these showed as files: 'Ya.txt') and the label of tar -V. */
	private static @NotNull TarArchiveInputStream openTar(@NotNull Path path) throws IOException {
		InputStream in = InputDecoder.wrap(Files.newInputStream(path));
		return new TarArchiveInputStream(in, "ISO-8859-1") {	// the names' bytes, for decode
			private TarArchiveEntry passed;	// an entry after a long name or pax header comes back twice
			
			@Override
			public TarArchiveEntry getNextTarEntry() throws IOException {
				TarArchiveEntry entry = super.getNextTarEntry();
				if (entry != null && entry.getLinkFlag() == 'V')	// tar -V: the archive's label, no file in it
					return getNextTarEntry();
				if (entry != null && entry != passed && entry.getLinkFlag() == 'D') {
					passed = entry;
					in.skipNBytes((entry.getSize() + 511) / 512 * 512);
				}
				return entry;
			}
		};
	}
	
	private static @NotNull ArchivePath entryPath(TarArchiveEntry e) {
		ArchivePath p = ArchivePath.parse(decode(e.getName()));
		return p;
	}
	
	/** A name read byte for byte: as UTF-8 where it is that, else as Latin-1 (tar in a Latin-1 locale: 'caf\xe9.txt'), not with '?' for such a byte, which made two names one. A pax name is read already. */
	private static String decode(String name) {
		if (name == null || !name.chars().allMatch(c -> c < 0x100))
			return name;
		try {
			return java.nio.charset.StandardCharsets.UTF_8.newDecoder().decode(java.nio.ByteBuffer.wrap(name.getBytes(java.nio.charset.StandardCharsets.ISO_8859_1))).toString();
		} catch (java.nio.charset.CharacterCodingException e) {
			return name;
		}
	}
	
}
