package nortania;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.nio.channels.FileChannel;
import java.nio.charset.CharacterCodingException;
import java.nio.file.InvalidPathException;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import lombok.SneakyThrows;
import org.apache.commons.compress.archivers.zip.ZipArchiveEntry;
import org.apache.commons.compress.archivers.zip.ZipFile;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Directory within zip file. Uses an Apache library.
 */
final class ZipFileSource extends ArchiveSource {
	
	private static final Logger LOG = LoggerFactory.getLogger("filesystem.zip");
	
	/**
	 * Archive index - is parsed on demand from the its entry.
	 * Once parsed, it is always non-null.
	 */
	@Nullable
	ArchiveTree index;
	
	/**
	 * Detected during index load
	 */
	String encoding;
	
	public ZipFileSource(@NotNull Path path) {
		this(path, ArchivePath.ROOT, null);
	}
	
	ZipFileSource(@NotNull Path path, ArchivePath root, @Nullable ArchiveTree archiveIndex) {
		super(path, root);
		this.index = archiveIndex;
	}
	
	@Override
	public synchronized @NotNull Listing readIndex() throws FileNotFoundException {
		if (this.index == null || this.index.isOutdated(this.path)) {
			try {
				ArchiveTree tree;
				String encoding;
				try {
					encoding = "UTF8";
					tree = readZipIndex(this.path, encoding, true);
				} catch (InvalidPathException e) {
					try {
						// Retry with CP437
						encoding = "CP437";
						tree = readZipIndex(this.path, encoding, true);
					} catch (CharacterCodingException | InvalidPathException e1) {
						// Not OEM either, assign UTF8 and ignore invalid path
						encoding = "UTF8";
						tree = readZipIndex(this.path, encoding, false);
					}
				}
				tree.loadArchive(this.path);
				this.index = tree;
				this.encoding = encoding;
			} catch (FileNotFoundException e) {
				throw e;
			} catch (IOException e) {
				// Something is wrong with the archive
				LOG.error("Could not read zip file " + this.path, e);
				return new Listing(Collections.emptyList(), null, null);
			}
		}
		@NotNull Listing r = index.find(root, encoding());
		return r;
	}
	
	@Override
	public @NotNull ContentSource2 createEntry(ArchiveEntry2 descriptor) {
		String name = descriptor.getName();
		var entryPath = root.child(name);
		return new ZipEntrySource(this, name, entryPath.getFileName(), descriptor);
	}
	
	@Override
	public Location resolveChild(ArchiveEntry2 descriptor) {
		Check.check(descriptor.isDirectory());
		if (descriptor.isRoot()) {
			return getRoot();
		} else {
			synchronized (this) {
				ZipFileSource child = new ZipFileSource(this.path,
						root.child(descriptor.getName()),
						this.index);
				child.encoding = this.encoding;	// entry names are read again (extraction) in the index's charset
				return child;
			}
		}
	}
	
	@Override
	public @NotNull DirectoryAccess createDirectoryAccess() {
		return new ZipDirectoryAccess(this, this.path, root);
	}
	
	@Override
	public @NotNull Location getRoot() {
		if (this.root.isRoot()) {
			Location q = Check.check(super.getRoot());
			return q;
		} else {
			synchronized (this) {
				ZipFileSource rootSource = new ZipFileSource(this.path,
						root.getParent(),
						this.index);
				rootSource.setName(root.getName());
				rootSource.encoding = this.encoding;
				return rootSource;
			}
		}
	}
	
	
	@Override
	@SneakyThrows
	public boolean synchronizeTo(Set<ArchiveEntry2> selected, Path destinationRoot, boolean preserveTimestamps,
	                             FileOperations fOps, ProgressMonitor2 pMon, CancelCheck cancelCheck, ErrorHandler errorHandler) {
		if (this.index == null) {
			throw new IllegalOptionException();
		}
		List<ArchivePath> dirs = new ArrayList<>();
		List<ArchivePath> files = new ArrayList<>();
		
		index.collectFiles(selected, root, dirs, files);
		if (dirs.isEmpty() && files.isEmpty()) {
			return false;
		}
		
		FileCopier copier = new FileCopier(destinationRoot, fOps, pMon, cancelCheck, errorHandler);
		copier.setPreserveTimes(preserveTimestamps);
		copier.setSourceFolder(ArchivePath.toPath(path, root));	// a damaged entry is named in a read error, not as 'Creating' its copy
		copier.setTotalCount(dirs.size(), files.size());
		
		// Get hashsets
		Set<ArchivePath> dirSet = new HashSet<>(dirs);
		Set<ArchivePath> fileSet = new HashSet<>(files);
		
		try (ZipFile zipFile = new ZipFile(openChannel(path), encoding)) {	// the entries as listed, each read where it starts: after a launcher script or a self-extractor too, and with no streaming through the ones before it
			List<ZipArchiveEntry> entries = Collections.list(zipFile.getEntries());
			entries.sort(java.util.Comparator.comparing(ze -> !ze.isDirectory()));	// folders first, kept back while files are to come: a folder entry after a file in it (zip of dir/a.txt, then zip -r of dir) got the copy's time
			for (ZipArchiveEntry ze : entries) {
				ArchivePath entryPath = ArchivePath.parseEntryName(ze.getName());
				ArchivePath target = entryPath.relativize(root);
				if (target != null) {
					EntryInfo info = EntryInfo.of(ze.getLastModifiedDate(), ze.getUnixMode() & 0777);	// the modes of a zip made on Unix (an executable keeps its x), none from elsewhere or where a writer set none
					if (ze.isDirectory()) {
						if (dirSet.contains(entryPath)) {
							if (!copier.createDirectory(target, info)) {	// the folder keeps its time, as out of a tar or 7z
								return false;
							}
						}
					} else {
						if (fileSet.remove(entryPath)) {	// a duplicate entry is skipped: the first one is listed
							if (ze.isUnixSymlink()) {	// zip -y: a link again, as out of a tar (it became a file holding its target's name)
								if (!copier.createSymlink(target, PathUtils.toPath(zipFile.getUnixSymlink(ze)), info, null)) {
									return false;
								}
								continue;
							}
							InputStream in;
							try {
								in = new java.util.zip.CheckedInputStream(zipFile.getInputStream(ze), new java.util.zip.CRC32()) {
									@Override
									public int read(byte[] b, int off, int len) throws IOException {	// damaged data fails, as unzip's 'bad CRC' (it was copied out changed, with no word)
										int n = super.read(b, off, len);
										if (n < 0 && ze.getCrc() != -1 && getChecksum().getValue() != ze.getCrc()) {
											throw new java.util.zip.ZipException("Damaged data in entry " + ze.getName() + " (CRC mismatch)");
										}
										return n;
									}
								};
							} catch (IOException ex) {	// an encrypted entry or an unknown method: its copy fails, as a file that can't be read
								in = new InputStream() { public int read() throws IOException { throw ex; } };
							}
							CopyResult result;
							try (InputStream data = in) {
								result = copier.copyFile(data, target, null, ze.getSize(), info);	// its size even when written after its data (zip -, ZipOutputStream): the bar follows the bytes
							}
							if (result == CopyResult.ABORT) {
								return false;
							}
						}
					}
				}
			}
		}
		for (ArchivePath gone : fileSet) {	// not in the archive rewritten since it was listed: named as a local file gone since is, not skipped silently
			if (index.isOutdated(path) && !errorHandler.onReadFailed(ArchivePath.toPath(path, gone), new java.nio.file.NoSuchFileException(ArchivePath.toPath(path, gone).toString())))
				return false;
			copier.fileDone();	// the folders keep their listed times (they got the copy's)
		}
		return true;
	}
	
	/**	The zip's bytes; those of a split zip (zip -s: x.z01, x.z02 ... x.zip) across its parts, which listed empty ('data for ... overlaps with central directory').	*/
	static java.nio.channels.SeekableByteChannel openChannel(@NotNull Path path) throws IOException {
		String name = path.getFileName().toString();
		if (name.length() > 4 && name.regionMatches(true, name.length() - 4, ".zip", 0, 4) && java.nio.file.Files.isRegularFile(path.resolveSibling(name.substring(0, name.length() - 4) + ".z01"))) {
			return org.apache.commons.compress.archivers.zip.ZipSplitReadOnlySeekableByteChannel.buildFromLastSplitSegment(path);
		}
		return FileChannel.open(path);
	}
	
	@NotNull
	private static ArchiveTree readZipIndex(@NotNull Path path, @NotNull String charset, boolean validate) throws IOException {
		ArchiveTree index = new ArchiveTree();
		try (ZipFile zipFile = new ZipFile(openChannel(path), charset)) {
			Enumeration<ZipArchiveEntry> entries = zipFile.getEntries();
			while (entries.hasMoreElements()) {
				ZipArchiveEntry e = entries.nextElement();
				boolean isDir = e.isDirectory();
				String name = e.getName();
				try {
					// a name whose bytes aren't in the charset (decoded with '?' for them) is retried in another; a name flagged UTF-8 is read as UTF-8 in any
					if (validate && !e.getGeneralPurposeBit().usesUTF8ForNames() && !Arrays.equals(name.getBytes(charset), e.getRawName())) {
						throw new InvalidPathException(name, "Not a " + charset + " name");
					}
					// Ensures that entry path is a valid java path
					name = Paths.get(name).toString().replace(File.separatorChar, '/');
				} catch (InvalidPathException e2) {
					if (validate) {
						throw e2;
					}
					LOG.debug("Invalid file name " + name);
					String replacedName = name.replace('?', '_');
					try {
						name = Paths.get(replacedName).toString().replace(File.separatorChar, '/');
					} catch (InvalidPathException e3) {
						LOG.error("Invalid path ignored - " + name);
						continue;
					}
				}
				ArchivePath ep = ArchivePath.parseEntryName(name);
				if (ep.isRoot()) {
					LOG.error("Invalid root path ignored");
					continue;
				}
				index.addEntry(ep, isDir, e.getLastModifiedDate().getTime(), e.getSize(), "");
			}
		}
		return index;
	}
	
}
