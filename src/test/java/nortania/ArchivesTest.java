package nortania;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTimeoutPreemptively;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.InputStream;
import java.lang.reflect.Proxy;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.attribute.FileTime;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;
import java.util.stream.Collectors;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.apache.commons.compress.archivers.tar.TarArchiveEntry;
import org.apache.commons.compress.archivers.tar.TarArchiveOutputStream;
import org.apache.commons.compress.archivers.zip.ZipArchiveEntry;
import org.apache.commons.compress.archivers.zip.ZipArchiveOutputStream;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**	Archives in the file manager: browse zip, tar.gz and 7z (opened through the openers), extract a selection, pack.	*/
class ArchivesTest
{
	private static final ProgressMonitor2 NO_PROGRESS = new ProgressMonitor2()
	{
		@Override
		public void setText(String text)
		{
		}

		@Override
		public void setProgress(long done, long total)
		{
		}
	};
	private static final ErrorHandler FAIL = (ErrorHandler)Proxy.newProxyInstance(ArchivesTest.class.getClassLoader(),
		new Class<?>[] { ErrorHandler.class }, (proxy, method, args) ->
		{
			if (method.getName().equals("isSymlinkErrorIgnored") || method.getName().equals("shouldSkipSymlinks"))
				return false;
			throw new AssertionError(method.getName() + " " + java.util.Arrays.asList(args));
		});
	private static final FileTime TIME = FileTime.fromMillis(1_600_000_000_000L);

	@TempDir
	Path dir;
	private final OpenerRegistry openers = new OpenerRegistry();
	private final FileOperations fileOps = new FileOperations(new DirectExecutor());

	@BeforeEach
	void setUp() throws Exception
	{
		ArchiveSupport.registerOpeners(openers, () -> Path.of("7z"), new DirectExecutor());
		Files.createDirectories(dir.resolve("src/sub"));
		Files.writeString(dir.resolve("src/a.txt"), "alpha");
		Files.writeString(dir.resolve("src/sub/b.txt"), "beta");
		Files.createLink(dir.resolve("src/sub/h.txt"), dir.resolve("src/sub/b.txt"));
		Files.createSymbolicLink(dir.resolve("src/s.txt"), Path.of("a.txt"));
		for (String file : List.of("src/a.txt", "src/sub/b.txt", "src/sub"))
			Files.setLastModifiedTime(dir.resolve(file), TIME);
	}

	/**	The archives made by the usual programs.	*/
	private List<Path> externalArchives() throws Exception
	{
		run("tar", "czf", "t.tar.gz", "src");
		run("7z", "a", "-tzip", "t.zip", "src");
		run("7z", "a", "t.7z", "src");
		return List.of(dir.resolve("t.tar.gz"), dir.resolve("t.zip"), dir.resolve("t.7z"));
	}

	private void run(String... command) throws Exception
	{
		assertEquals(0, new ProcessBuilder(command).directory(dir.toFile()).redirectOutput(ProcessBuilder.Redirect.DISCARD).start().waitFor());
	}

	/**	Opens the archive as the file manager does and goes into src/sub, reading b.txt there.	*/
	private void browse(Path archive) throws Exception
	{
		Location root = openers.tryOpen(archive, false);
		assertInstanceOf(ArchiveSource.class, root, archive.toString());
		assertEquals(Set.of("..", "src"), names(root.openStream()));
		Location src = root.child(find(root, "src"));
		assertTrue(names(src.openStream()).containsAll(Set.of("..", "a.txt", "sub")), archive.toString());
		Location sub = src.child(find(src, "sub"));
		ArchiveEntry2 b = find(sub, "b.txt");
		assertEquals(TIME.toMillis(), b.getTime(), archive.toString());
		try (InputStream in = sub.getContent(b).openStream())
		{
			assertEquals("beta", new String(in.readAllBytes()));
		}
		assertEquals(archive.toAbsolutePath().resolve("src/sub").toString(), sub.getLocation().getPath());
		assertEquals(root, sub.getParent().getParent());
	}

	@Test
	void browseZipTarGzAnd7z() throws Exception
	{
		for (Path archive : externalArchives())
			browse(archive);
	}

	/**	A tar.gz written as several gzip streams one after another (bgzip, pbzip2 for .bz2) is read whole, as tar reads it (it was listed empty).	*/
	@Test
	void tarInSeveralCompressedStreamsIsReadWhole() throws Exception
	{
		run("sh", "-c", "tar cf t.tar src && head -c 1024 t.tar | gzip > m.tar.gz && tail -c +1025 t.tar | gzip >> m.tar.gz && head -c 100 /dev/zero >> m.tar.gz");	// padded, as tapes are: the zeros are ignored, as gzip does
		browse(dir.resolve("m.tar.gz"));
	}

	/**	A GNU incremental archive (tar -g) lists its entries: the names each folder entry keeps showed as files ('Ya.txt').	*/
	@Test
	void incrementalTarListsItsEntries() throws Exception
	{
		run("tar", "-g", "snapshot", "-cf", "inc.tar", "src");
		browse(dir.resolve("inc.tar"));
	}

	/**	A file named before its folder (tar cf x.tar src/a.txt src) comes again as a hard link to itself: Copy asked to overwrite the file it had just written, then lost it.	*/
	@Test
	void fileNamedTwiceInATarIsCopiedOnce() throws Exception
	{
		run("tar", "cf", "twice.tar", "src/a.txt", "src");
		Location tar = openers.tryOpen(dir.resolve("twice.tar"), false);
		Path out = Files.createDirectories(dir.resolve("out"));
		assertTrue(tar.getFileSystem().scanTree(Set.of(find(tar, "src")), out, true, fileOps, NO_PROGRESS, CancelCheck.NONE, FAIL));
		assertEquals("alpha", Files.readString(out.resolve("src/a.txt")));
	}

	/**	A tar labelled by tar -V lists its entries only: the label showed as an empty file, which Copy wrote out.	*/
	@Test
	void tarLabelIsNoEntry() throws Exception
	{
		run("tar", "-V", "My Label", "-cf", "v.tar", "src/a.txt");
		assertEquals(Set.of("..", "src"), names(openers.tryOpen(dir.resolve("v.tar"), false).openStream()));
	}

	/**	An empty or damaged archive lists the ".." entry, so the pane is not left blank.	*/
	@Test
	void emptyAndDamagedArchivesListTheParentEntry() throws Exception
	{
		run("tar", "cf", "empty.tar", "-T", "/dev/null");
		Files.writeString(dir.resolve("bad.zip"), "no zip");
		for (String archive : List.of("empty.tar", "bad.zip"))
			assertEquals(Set.of(".."), names(openers.tryOpen(dir.resolve(archive), false).openStream()), archive);
	}

	/**	An archive deleted since it was opened is not listed as empty: the pane goes up to its folder, as for a deleted folder.	*/
	@Test
	void deletedArchiveLeadsToItsFolder() throws Exception
	{
		run("tar", "cf", "gone.tar", "src");
		Location tar = openers.tryOpen(dir.resolve("gone.tar"), false);
		Location src = tar.child(find(tar, "src"));
		Files.delete(dir.resolve("gone.tar"));
		FileSystemLoader loader = new FileSystemLoader(src);
		loader.loadFileSystem();
		assertEquals(dir, loader.getFileSystem().getPath());
	}

	/**	A folder gone from an archive rewritten since is not listed as empty: the pane goes up to the archive's root.	*/
	@Test
	void folderGoneFromRewrittenArchiveLeadsUp() throws Exception
	{
		run("tar", "cf", "re.tar", "src");
		Location tar = openers.tryOpen(dir.resolve("re.tar"), false);
		Location src = tar.child(find(tar, "src"));
		run("tar", "cf", "re.tar", "-T", "/dev/null");
		Files.setLastModifiedTime(dir.resolve("re.tar"), TIME);
		FileSystemLoader loader = new FileSystemLoader(src);
		loader.loadFileSystem();
		assertEquals(tar, loader.getFileSystem());
	}

	/**	A pipe named like an archive is not read (the pane waited on it for good): the pane stays in its folder.	*/
	@Test
	void pipeNamedLikeAnArchiveIsNotRead() throws Exception
	{
		run("mkfifo", "p.tar.gz");
		assertTimeoutPreemptively(Duration.ofSeconds(5), () -> assertThrows(java.io.FileNotFoundException.class, () -> openers.tryOpen(dir.resolve("p.tar.gz"), false).openStream()));
	}

	/**	A zip with OEM (CP437) names, as older Windows tools write them, lists them readable (not with '?') and copies them out of its folders.	*/
	@Test
	void zipWithCp437NamesIsReadInThatCharset() throws Exception
	{
		try (ZipOutputStream out = new ZipOutputStream(Files.newOutputStream(dir.resolve("oem.zip")), Charset.forName("CP437")))
		{
			out.putNextEntry(new ZipEntry("\u00dcber/K\u00e4se.txt"));
		}
		Location zip = openers.tryOpen(dir.resolve("oem.zip"), false);
		Location sub = zip.child(find(zip, "\u00dcber"));
		assertTrue(sub.getFileSystem().scanTree(Set.of(find(sub, "K\u00e4se.txt")), dir, true, fileOps, NO_PROGRESS, CancelCheck.NONE, FAIL));
		assertTrue(Files.exists(dir.resolve("K\u00e4se.txt")));
	}

	/**	A zip with names in CP437 where they fit and in UTF-8 (flagged) elsewhere, as 7-Zip writes them, lists both readable (Gr??e.txt before).	*/
	@Test
	void zipWithCp437AndUtf8NamesListsBoth() throws Exception
	{
		try (ZipArchiveOutputStream out = new ZipArchiveOutputStream(dir.resolve("mixed.zip").toFile()))
		{
			out.setEncoding("CP437");
			out.setUseLanguageEncodingFlag(false);
			out.setFallbackToUTF8(true);
			for (String name : List.of("Gr\u00fc\u00dfe.txt", "\u65e5\u672c.txt"))
			{
				out.putArchiveEntry(new ZipArchiveEntry(name));
				out.closeArchiveEntry();
			}
		}
		assertEquals(Set.of("..", "Gr\u00fc\u00dfe.txt", "\u65e5\u672c.txt"), names(openers.tryOpen(dir.resolve("mixed.zip"), false).openStream()));
	}

	/**	A tar made in a Latin-1 locale lists and copies out its names as they read there (caf\xe9.txt and caf\xe8.txt were both 'caf?.txt', one lost).	*/
	@Test
	void tarWithLatin1NamesKeepsEach() throws Exception
	{
		try (TarArchiveOutputStream out = new TarArchiveOutputStream(Files.newOutputStream(dir.resolve("l.tar")), "ISO-8859-1"))
		{
			for (String name : List.of("caf\u00e9.txt", "caf\u00e8.txt"))
			{
				out.putArchiveEntry(new TarArchiveEntry(name));
				out.closeArchiveEntry();
			}
		}
		Location tar = openers.tryOpen(dir.resolve("l.tar"), false);
		Path out = Files.createDirectories(dir.resolve("out"));
		assertTrue(tar.getFileSystem().scanTree(Set.of(find(tar, "caf\u00e9.txt"), find(tar, "caf\u00e8.txt")), out, true, fileOps, NO_PROGRESS, CancelCheck.NONE, FAIL));
		assertEquals(List.of("caf\u00e8.txt", "caf\u00e9.txt"), Files.list(out).map(file -> file.getFileName().toString()).sorted().toList());
	}

	/**	A zip entry named '../x.txt' is listed and copied out inside the archive (a '..' folder took the place of the way out).	*/
	@Test
	void entryNamedUpStaysInside() throws Exception
	{
		try (ZipOutputStream out = new ZipOutputStream(Files.newOutputStream(dir.resolve("up.zip"))))
		{
			out.putNextEntry(new ZipEntry("../x.txt"));
		}
		Location zip = openers.tryOpen(dir.resolve("up.zip"), false);
		Path out = Files.createDirectories(dir.resolve("out"));
		assertTrue(zip.getFileSystem().scanTree(Set.of(find(zip, "x.txt")), out, true, fileOps, NO_PROGRESS, CancelCheck.NONE, FAIL));
		assertTrue(Files.exists(out.resolve("x.txt")));
	}

	/**	A zip behind a launcher script (an executable jar, a self-extractor) is copied out as it is listed ('Cannot find zip signature within the first 4096 bytes').	*/
	@Test
	void zipAfterALauncherScriptIsCopiedOut() throws Exception
	{
		try (var file = Files.newOutputStream(dir.resolve("app.jar")); ZipOutputStream out = new ZipOutputStream(file))
		{
			file.write(new byte[5000]);	// the script
			out.putNextEntry(new ZipEntry("a.txt"));
			out.write("alpha".getBytes());
		}
		Location jar = openers.tryOpen(dir.resolve("app.jar"), false);
		Path out = Files.createDirectories(dir.resolve("out"));
		assertTrue(jar.getFileSystem().scanTree(Set.of(find(jar, "a.txt")), out, true, fileOps, NO_PROGRESS, CancelCheck.NONE, FAIL));
		assertEquals("alpha", Files.readString(out.resolve("a.txt")));
	}

	/**	A split zip (zip -s: s.z01, s.z02 ... s.zip) is listed and copied out across its parts (it listed empty, 'overlaps with central directory').	*/
	@Test
	void splitZipIsReadAcrossItsParts() throws Exception
	{
		byte[] data = new byte[200_000];
		new java.util.Random(1).nextBytes(data);
		try (ZipArchiveOutputStream out = new ZipArchiveOutputStream(dir.resolve("s.zip").toFile(), 64 * 1024))
		{
			out.putArchiveEntry(new ZipArchiveEntry("big.bin"));
			out.write(data);
			out.closeArchiveEntry();
		}
		Location zip = openers.tryOpen(dir.resolve("s.zip"), false);
		Path out = Files.createDirectories(dir.resolve("out"));
		assertTrue(zip.getFileSystem().scanTree(Set.of(find(zip, "big.bin")), out, true, fileOps, NO_PROGRESS, CancelCheck.NONE, FAIL));
		assertTrue(java.util.Arrays.equals(data, Files.readAllBytes(out.resolve("big.bin"))));
	}

	/**	A copy out of a zip whose sizes follow the entries' data (zip -, ZipOutputStream) shows its progress by bytes (a busy bar for a big entry).	*/
	@Test
	void streamedZipEntryShowsItsProgress() throws Exception
	{
		try (ZipOutputStream out = new ZipOutputStream(Files.newOutputStream(dir.resolve("s.zip"))))
		{
			out.putNextEntry(new ZipEntry("big.bin"));
			out.write(new byte[1 << 20]);
		}
		List<Long> percents = new ArrayList<>();
		ProgressMonitor2 progress = new ProgressMonitor2()
		{
			@Override
			public void setText(String text)
			{
			}

			@Override
			public void setProgress(long done, long total)
			{
				percents.add(done * 100 / total);
			}
		};
		Location zip = openers.tryOpen(dir.resolve("s.zip"), false);
		assertTrue(zip.getFileSystem().scanTree(Set.of(find(zip, "big.bin")), Files.createDirectories(dir.resolve("out")), true, fileOps, progress, CancelCheck.NONE, FAIL));
		assertTrue(percents.stream().anyMatch(percent -> percent > 0 && percent < 100), percents.toString());
	}

	/**	A folder copied out of a zip keeps its time, as out of a tar (it got the time of the copy), also with only a folder in it.	*/
	@Test
	void folderCopiedOutOfAZipKeepsItsTime() throws Exception
	{
		try (ZipOutputStream out = new ZipOutputStream(Files.newOutputStream(dir.resolve("f.zip"))))
		{
			ZipEntry folder = new ZipEntry("sub/");
			folder.setTime(1_000_000_000_000L);
			out.putNextEntry(folder);
			out.putNextEntry(new ZipEntry("sub/inner/"));
		}
		Location zip = openers.tryOpen(dir.resolve("f.zip"), false);
		assertTrue(zip.getFileSystem().scanTree(Set.of(find(zip, "sub")), dir, true, fileOps, NO_PROGRESS, CancelCheck.NONE, FAIL));
		assertEquals(1_000_000_000_000L, Files.getLastModifiedTime(dir.resolve("sub")).toMillis());
	}

	/**	A folder whose entry comes after a file in it and before another (zip of sub/a.txt, then zip -r of sub) keeps its time (it got the copy's).	*/
	@Test
	void folderEntryAfterAFileInItKeepsItsTime() throws Exception
	{
		try (ZipOutputStream out = new ZipOutputStream(Files.newOutputStream(dir.resolve("f.zip"))))
		{
			out.putNextEntry(new ZipEntry("sub/a.txt"));
			ZipEntry folder = new ZipEntry("sub/");
			folder.setTime(1_000_000_000_000L);
			out.putNextEntry(folder);
			out.putNextEntry(new ZipEntry("sub/b.txt"));
		}
		Location zip = openers.tryOpen(dir.resolve("f.zip"), false);
		assertTrue(zip.getFileSystem().scanTree(Set.of(find(zip, "sub")), dir, true, fileOps, NO_PROGRESS, CancelCheck.NONE, FAIL));
		assertEquals(1_000_000_000_000L, Files.getLastModifiedTime(dir.resolve("sub")).toMillis());
	}

	/**	A folder whose entry comes after a file in it and before another in a tar (tar cf of t/a.txt, then tar rf of t) keeps its time (it got the copy's).	*/
	@Test
	void tarFolderEntryAfterAFileInItKeepsItsTime() throws Exception
	{
		Files.writeString(Files.createDirectories(dir.resolve("t")).resolve("a.txt"), "a");
		Files.writeString(dir.resolve("t/b.txt"), "b");
		Files.setLastModifiedTime(dir.resolve("t"), FileTime.fromMillis(1_000_000_000_000L));
		run("tar", "cf", "f.tar", "t/a.txt");
		run("tar", "rf", "f.tar", "t");
		Location tar = openers.tryOpen(dir.resolve("f.tar"), false);
		assertTrue(tar.getFileSystem().scanTree(Set.of(find(tar, "t")), Files.createDirectories(dir.resolve("out")), true, fileOps, NO_PROGRESS, CancelCheck.NONE, FAIL));
		assertEquals(1_000_000_000_000L, Files.getLastModifiedTime(dir.resolve("out/t")).toMillis());
	}

	/**	A file copied out of a zip made by 7-Zip gets the time listed (its exact time in the central directory), not the local header's DOS time (1980 for 1965).	*/
	@Test
	void fileCopiedOutOfA7ZipZipKeepsItsListedTime() throws Exception
	{
		Files.setLastModifiedTime(dir.resolve("src/a.txt"), FileTime.fromMillis(-152_625_600_000L));
		run("7z", "a", "-tzip", "o.zip", "src/a.txt");
		Location src = openers.tryOpen(dir.resolve("o.zip"), false);
		src = src.child(find(src, "src"));
		assertTrue(src.getFileSystem().scanTree(Set.of(find(src, "a.txt")), dir, true, fileOps, NO_PROGRESS, CancelCheck.NONE, FAIL));
		assertEquals(-152_625_600_000L, Files.getLastModifiedTime(dir.resolve("a.txt")).toMillis());
	}

	/**	A copy out of an archive holding an entry twice copies the listed (first) one once ('Check failed' before).	*/
	@Test
	void duplicateEntryIsCopiedOnce() throws Exception
	{
		run("tar", "cf", "d.tar", "src/a.txt");
		run("tar", "rf", "d.tar", "src/a.txt");
		Location src = openers.tryOpen(dir.resolve("d.tar"), false);
		src = src.child(find(src, "src"));
		assertTrue(src.getFileSystem().scanTree(Set.of(find(src, "a.txt")), Files.createDirectories(dir.resolve("out")), true, fileOps, NO_PROGRESS, CancelCheck.NONE, FAIL));
	}

	/**	Extracting a symlink after its target leaves the target's permissions alone (they became the link's rwxrwxrwx).	*/
	@Test
	void extractedSymlinkKeepsItsTargetsPermissions() throws Exception
	{
		run("tar", "czf", "l.tar.gz", "src/a.txt", "src/s.txt");
		Location src = openers.tryOpen(dir.resolve("l.tar.gz"), false);
		src = src.child(find(src, "src"));
		Path out = Files.createDirectories(dir.resolve("out"));
		assertTrue(src.getFileSystem().scanTree(Set.of(find(src, "a.txt"), find(src, "s.txt")), out, true, fileOps, NO_PROGRESS, CancelCheck.NONE, FAIL));
		assertEquals(Files.getPosixFilePermissions(dir.resolve("src/a.txt")), Files.getPosixFilePermissions(out.resolve("a.txt")));
	}

	/**	A zip made on Unix (zip -y, 7z -snl) copies out its links and modes: a link became a file holding its target's name, an executable lost its x.	*/
	@Test
	void zipCopyKeepsLinksAndModes() throws Exception
	{
		Files.setPosixFilePermissions(dir.resolve("src/a.txt"), java.nio.file.attribute.PosixFilePermissions.fromString("rwxr-x---"));
		run("7z", "a", "-tzip", "-snl", "l.zip", "src/a.txt", "src/s.txt");
		Location zip = openers.tryOpen(dir.resolve("l.zip"), false);
		Location src = zip.child(find(zip, "src"));
		Path out = Files.createDirectories(dir.resolve("out"));
		assertTrue(src.getFileSystem().scanTree(Set.of(find(src, "a.txt"), find(src, "s.txt")), out, true, fileOps, NO_PROGRESS, CancelCheck.NONE, FAIL));
		assertEquals(Path.of("a.txt"), Files.readSymbolicLink(out.resolve("s.txt")));
		assertEquals("rwxr-x---", java.nio.file.attribute.PosixFilePermissions.toString(Files.getPosixFilePermissions(out.resolve("a.txt"))));
	}

	/**	Refresh in an archive's folder shows what the archive holds once it has changed (the first listing stayed).	*/
	@Test
	void changedArchiveIsReadAgain() throws Exception
	{
		run("7z", "a", "-tzip", "r.zip", "src/a.txt");
		Location zip = openers.tryOpen(dir.resolve("r.zip"), false);
		Location src = zip.child(find(zip, "src"));
		assertEquals(Set.of("..", "a.txt"), names(src.openStream()));
		run("7z", "a", "-tzip", "r.zip", "src/sub");
		Files.setLastModifiedTime(dir.resolve("r.zip"), TIME);
		assertEquals(Set.of("..", "a.txt", "sub"), names(src.openStream()));
	}

	/**	An archive replaced by another that keeps its time (mv, cp -p, rsync -a) is read again at a Refresh too.	*/
	@Test
	void archiveReplacedKeepingItsTimeIsReadAgain() throws Exception
	{
		run("7z", "a", "-tzip", "t.zip", "src/a.txt");
		Files.setLastModifiedTime(dir.resolve("t.zip"), TIME);
		Location zip = openers.tryOpen(dir.resolve("t.zip"), false);
		Location src = zip.child(find(zip, "src"));
		run("7z", "a", "-tzip", "t.zip", "src/sub");
		Files.setLastModifiedTime(dir.resolve("t.zip"), TIME);
		assertEquals(Set.of("..", "a.txt", "sub"), names(src.openStream()));
	}

	/**	Copying out of a password-protected 7z ends with the unpack error instead of 7z waiting for ever for the password, and the error names the password as the reason (it said only '7z exited with 255').	*/
	@Test
	void encrypted7zFailsInsteadOfHanging() throws Exception
	{
		run("7z", "a", "-psecret", "e.7z", "src/a.txt");
		Location e = openers.tryOpen(dir.resolve("e.7z"), false);
		Location src = e.child(find(e, "src"));
		AssertionError error = assertThrows(AssertionError.class, () -> assertTimeoutPreemptively(Duration.ofSeconds(20),
			() -> src.getFileSystem().scanTree(Set.of(find(src, "a.txt")), dir, true, fileOps, NO_PROGRESS, CancelCheck.NONE, FAIL)));
		assertTrue(error.getMessage().startsWith("onUnpackFailed") && error.getMessage().contains("Wrong password"), error.getMessage());
	}

	/**	An entry gone from an archive rewritten since it was listed is named in a read error (a zip or tar copied nothing silently, a 7z named its temporary file).	*/
	@Test
	void entryGoneSinceIsNamed() throws Exception
	{
		for (String archive : List.of("g.7z", "g.zip", "g.tar"))
		{
			run("7z", "a", archive, "src/a.txt", "src/s.txt");
			Location z = openers.tryOpen(dir.resolve(archive), false);
			Location g = z.child(find(z, "src"));
			ArchiveEntry2 a = find(g, "a.txt");
			run("7z", "d", archive, "src/a.txt");
			AssertionError error = assertThrows(AssertionError.class, () -> g.getFileSystem().scanTree(Set.of(a), dir, true, fileOps, NO_PROGRESS, CancelCheck.NONE, FAIL));
			assertTrue(error.getMessage().startsWith("onReadFailed [" + dir.resolve(archive + "/src/a.txt")), error.getMessage());
		}
	}

	/**	A folder copied out of a zip or tar rewritten since it was listed keeps its time past the file gone (Continue at its read error): it got the time of the copy.	*/
	@Test
	void folderKeepsItsTimePastAnEntryGoneSince() throws Exception
	{
		ErrorHandler read = (ErrorHandler)Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[] { ErrorHandler.class },
			(proxy, method, args) -> method.getName().equals("onReadFailed") || method.invoke(FAIL, args) != null);
		for (String archive : List.of("f.zip", "f.tar"))
		{
			run("7z", "a", archive, "src/sub");
			Location f = openers.tryOpen(dir.resolve(archive), false);
			Location src = f.child(find(f, "src"));
			ArchiveEntry2 sub = find(src, "sub");
			run("7z", "d", archive, "src/sub/h.txt");
			src.getFileSystem().scanTree(Set.of(sub), Files.createDirectories(dir.resolve(archive + "-out")), true, fileOps, NO_PROGRESS, CancelCheck.NONE, read);
			assertEquals(TIME, Files.getLastModifiedTime(dir.resolve(archive + "-out/sub")), archive);
		}
	}

	/**	A 7z entry named '-x.txt' is copied out (7z took the name for a switch and failed).	*/
	@Test
	void sevenZEntryNamedLikeASwitchIsCopied() throws Exception
	{
		copiedOutOf7z("-x.txt");
	}

	/**	A 7z entry whose name starts with a space is listed and copied out under its name (the space was cut off and the copy failed).	*/
	@Test
	void sevenZEntryNameKeepsItsSpace() throws Exception
	{
		copiedOutOf7z(" x.txt");
	}

	/**	A 7z entry whose name holds a backslash is listed and copied out as a file of that name (a folder 'a' whose copy failed).	*/
	@Test
	void sevenZEntryNameKeepsItsBackslash() throws Exception
	{
		copiedOutOf7z("a\\b.txt");
	}

	/**	A file of that name packed into a 7z is listed under its name and copied out.	*/
	private void copiedOutOf7z(String name) throws Exception
	{
		Files.writeString(dir.resolve(name), name);
		run("7z", "a", "n.7z", "--", name);
		Location n = openers.tryOpen(dir.resolve("n.7z"), false);
		assertTrue(n.getFileSystem().scanTree(Set.of(find(n, name)), Files.createDirectories(dir.resolve("out")), true, fileOps, NO_PROGRESS, CancelCheck.NONE, FAIL));
	}

	/**	A link to an absolute path copied out of a 7z keeps its target (it pointed into the removed temporary folder).	*/
	@Test
	void absoluteLinkOutOf7zKeepsItsTarget() throws Exception
	{
		Files.createSymbolicLink(dir.resolve("abs"), dir.resolve("src"));
		run("7z", "a", "-snl", "l.7z", "abs");
		Location l = openers.tryOpen(dir.resolve("l.7z"), false);
		Path out = Files.createDirectories(dir.resolve("out"));
		assertTrue(l.getFileSystem().scanTree(Set.of(find(l, "abs")), out, true, fileOps, NO_PROGRESS, CancelCheck.NONE, FAIL));
		assertEquals(dir.resolve("src"), Files.readSymbolicLink(out.resolve("abs")));
	}

	/**	A copy out of a 7z that 7z refuses (a link leading out of the folder it writes to) names 7z's reason, not only its exit code.	*/
	@Test
	void sevenZFailureNamesItsReason() throws Exception
	{
		Files.createSymbolicLink(dir.resolve("up"), Path.of(".."));
		run("7z", "a", "-snl", "u.7z", "up");
		Location u = openers.tryOpen(dir.resolve("u.7z"), false);
		AssertionError error = assertThrows(AssertionError.class, () -> u.getFileSystem().scanTree(Set.of(find(u, "up")), Files.createDirectories(dir.resolve("out")), true, fileOps, NO_PROGRESS, CancelCheck.NONE, FAIL));
		assertTrue(error.getMessage().contains("Dangerous link path"), error.getMessage());
	}

	/**	A folder of a 7z holding more names than a command line takes is copied out ('Cannot run program "7z": Argument list too long').	*/
	@Test
	void sevenZFolderOfManyFilesIsCopied() throws Exception
	{
		Path deep = Files.createDirectories(dir.resolve("big/" + "a".repeat(250) + "/" + "b".repeat(250) + "/" + "c".repeat(250)));
		for (int i = 0; i < 2200; i++)	// 2.2 MB of names
			Files.createFile(deep.resolve(i + "x".repeat(240)));
		run("7z", "a", "b.7z", "big");
		Location b = openers.tryOpen(dir.resolve("b.7z"), false);
		Path out = Files.createDirectories(dir.resolve("out"));
		assertTrue(b.getFileSystem().scanTree(Set.of(find(b, "big")), out, true, fileOps, NO_PROGRESS, CancelCheck.NONE, FAIL));
		assertEquals(2200, out.resolve(dir.relativize(deep)).toFile().list().length);
	}

	/**	A 7z entry keeps its time where the calendar counts Buddhist years (th_TH read 7z's 2020 as 1477).	*/
	@Test
	void sevenZTimeInBuddhistYears() throws Exception
	{
		java.util.Locale locale = java.util.Locale.getDefault();
		java.util.Locale.setDefault(java.util.Locale.of("th", "TH"));
		try
		{
			run("7z", "a", "t.7z", "src");
			browse(dir.resolve("t.7z"));
		}
		finally
		{
			java.util.Locale.setDefault(locale);
		}
	}

	/**	A 7z that keeps no times (7z a -mtm=off) lists its entries with no date, as the pane's time column takes Long.MIN_VALUE: they showed 1/1/70.	*/
	@Test
	void sevenZWithoutTimesListsNoDate() throws Exception
	{
		run("7z", "a", "-mtm=off", "n.7z", "src/a.txt");
		Location n = openers.tryOpen(dir.resolve("n.7z"), false);
		assertEquals(Long.MIN_VALUE, find(n.child(find(n, "src")), "a.txt").getTime());
	}

	/**	A folder copied out of a 7z keeps its time though a file in it wasn't extracted (a line break, listed '_'; Continue at its read error): every folder got the time of the copy.	*/
	@Test
	void sevenZFolderKeepsItsTimePastAnEntryNotExtracted() throws Exception
	{
		Files.writeString(dir.resolve("src/sub/a\nb.txt"), "break");
		Files.setLastModifiedTime(dir.resolve("src/sub"), TIME);
		run("7z", "a", "n.7z", "src/sub");
		Location n = openers.tryOpen(dir.resolve("n.7z"), false);
		ErrorHandler read = (ErrorHandler)Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[] { ErrorHandler.class },
			(proxy, method, args) -> method.getName().equals("onReadFailed") || method.invoke(FAIL, args) != null);
		n.getFileSystem().scanTree(Set.of(find(n, "src")), Files.createDirectories(dir.resolve("out")), true, fileOps, NO_PROGRESS, CancelCheck.NONE, read);
		assertEquals(TIME, Files.getLastModifiedTime(dir.resolve("out/src/sub")));
	}

	/**	Stop while 7z unpacks makes nothing in the target: every folder selected was made empty after it.	*/
	@Test
	void stoppedCopyOutOf7zMakesNoFolders() throws Exception
	{
		run("7z", "a", "s.7z", "src/sub");
		Location s = openers.tryOpen(dir.resolve("s.7z"), false);
		CancelCheck stopped = new CancelCheck()
		{
			@Override
			public boolean isCancelled()
			{
				return true;
			}
		};
		s.getFileSystem().scanTree(Set.of(find(s, "src")), Files.createDirectories(dir.resolve("out")), true, fileOps, NO_PROGRESS, stopped, FAIL);
		assertTrue(!Files.exists(dir.resolve("out/src")));
	}

	/**	A copy out of an archive whose entry can't be read (an encrypted zip) leaves no empty file behind; the entry is named in a read error (it said 'Creating the file').	*/
	@Test
	void unreadableEntryLeavesNoFile() throws Exception
	{
		run("7z", "a", "-tzip", "-psecret", "e.zip", "src/a.txt");
		Location e = openers.tryOpen(dir.resolve("e.zip"), false);
		Location src = e.child(find(e, "src"));
		AssertionError error = assertThrows(AssertionError.class, () -> src.getFileSystem().scanTree(Set.of(find(src, "a.txt")), dir, true, fileOps, NO_PROGRESS, CancelCheck.NONE, FAIL));
		assertTrue(error.getMessage().startsWith("onReadFailed [" + dir.resolve("e.zip/src/a.txt")), error.getMessage());
		assertTrue(!Files.exists(dir.resolve("a.txt")));
	}

	/**	A zip entry whose data is damaged (unzip -t: 'bad CRC') fails as a read error; it was copied out changed without a word.	*/
	@Test
	void damagedZipEntryIsNotCopiedOut() throws Exception
	{
		run("7z", "a", "-tzip", "-mx0", "d.zip", "src/a.txt");	// stored: the entry's data is its text
		byte[] bytes = Files.readAllBytes(dir.resolve("d.zip"));
		bytes[new String(bytes, java.nio.charset.StandardCharsets.ISO_8859_1).indexOf("alpha")] = 'A';
		Files.write(dir.resolve("d.zip"), bytes);
		Location d = openers.tryOpen(dir.resolve("d.zip"), false);
		Location src = d.child(find(d, "src"));
		AssertionError error = assertThrows(AssertionError.class, () -> src.getFileSystem().scanTree(Set.of(find(src, "a.txt")), dir, true, fileOps, NO_PROGRESS, CancelCheck.NONE, FAIL));
		assertTrue(error.getMessage().startsWith("onReadFailed [" + dir.resolve("d.zip/src/a.txt")), error.getMessage());
		assertTrue(!Files.exists(dir.resolve("a.txt")));
	}

	/**	A hard link in a tar is listed with its target's size (its header holds none: it showed 0 bytes).	*/
	@Test
	void hardLinkInATarHasItsTargetsSize() throws Exception
	{
		run("tar", "cf", "h.tar", "src/sub");
		Location sub = openers.tryOpen(dir.resolve("h.tar"), false);
		sub = sub.child(find(sub, "src"));
		sub = sub.child(find(sub, "sub"));
		assertEquals(List.of(4L, 4L), List.of(find(sub, "b.txt").getSize(), find(sub, "h.txt").getSize()));
	}

	/**	Hard links copied out of a tar changed since it was listed are copied, not named as gone from it.	*/
	@Test
	void hardLinksOfAChangedTarAreNotGone() throws Exception
	{
		run("tar", "cf", "h.tar", "src/sub");
		Location src = openers.tryOpen(dir.resolve("h.tar"), false);
		src = src.child(find(src, "src"));
		ArchiveEntry2 sub = find(src, "sub");
		Files.setLastModifiedTime(dir.resolve("h.tar"), TIME);
		assertTrue(src.getFileSystem().scanTree(Set.of(sub), Files.createDirectories(dir.resolve("out")), true, fileOps, NO_PROGRESS, CancelCheck.NONE, FAIL));
	}

	/**	A file skipped at the overwrite question keeps its content, and its hard link in a tar gets the entry's (it was linked to the old file).	*/
	@Test
	void hardLinkOfASkippedFileGetsTheEntrysContent() throws Exception
	{
		run("tar", "cf", "h.tar", "src/sub/b.txt", "src/sub/h.txt");
		Location sub = openers.tryOpen(dir.resolve("h.tar"), false);
		sub = sub.child(find(sub, "src"));
		Path out = Files.createDirectories(dir.resolve("out/sub"));
		Files.writeString(out.resolve("b.txt"), "old");
		ErrorHandler skip = (ErrorHandler)Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[] { ErrorHandler.class },
			(proxy, method, args) -> method.getName().equals("onFileExists") ? CopyResult.SKIP : method.invoke(FAIL, args));
		assertTrue(sub.getFileSystem().scanTree(Set.of(find(sub, "sub")), out.getParent(), true, fileOps, NO_PROGRESS, CancelCheck.NONE, skip));
		assertEquals(List.of("old", "beta"), List.of(Files.readString(out.resolve("b.txt")), Files.readString(out.resolve("h.txt"))));
	}

	/**	A hard link of a symbolic link in a tar (cp -al keeps a link so) comes out as links to the target, as tar x makes them: both names were empty files.	*/
	@Test
	void hardLinkOfASymbolicLinkInATarIsALink() throws Exception
	{
		run("ln", "src/s.txt", "src/hs.txt");
		run("tar", "cf", "h.tar", "src/s.txt", "src/hs.txt");
		Location src = openers.tryOpen(dir.resolve("h.tar"), false);
		src = src.child(find(src, "src"));
		Path out = Files.createDirectories(dir.resolve("out"));
		assertTrue(src.getFileSystem().scanTree(Set.of(find(src, "s.txt"), find(src, "hs.txt")), out, true, fileOps, NO_PROGRESS, CancelCheck.NONE, FAIL));
		assertEquals(List.of(Path.of("a.txt"), Path.of("a.txt")), List.of(Files.readSymbolicLink(out.resolve("s.txt")), Files.readSymbolicLink(out.resolve("hs.txt"))));
	}

	/**	A folder copied out onto a file of its name names that file in each error: its subfolder was said to exist ('File already exists').	*/
	@Test
	void folderOntoAFileNamesTheFileInTheWay() throws Exception
	{
		run("tar", "cf", "f.tar", "src");
		Location root = openers.tryOpen(dir.resolve("f.tar"), false);
		Path out = Files.createDirectories(dir.resolve("out"));
		Files.writeString(out.resolve("src"), "");
		Set<Object> failed = new java.util.HashSet<>();
		ErrorHandler record = (ErrorHandler)Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[] { ErrorHandler.class },
			(proxy, method, args) -> method.getName().startsWith("onCreateDir") ? failed.add(args[0]) || true : method.getReturnType() == boolean.class);
		root.getFileSystem().scanTree(Set.of(find(root, "src")), out, true, fileOps, NO_PROGRESS, CancelCheck.NONE, record);
		assertEquals(Set.of(out.resolve("src")), failed);
	}

	/**	A folder copied out onto a folder of its name keeps the archive's time once its files are in, as a new one does (it got the time of the copy).	*/
	@Test
	void folderOntoAnExistingFolderKeepsItsTime() throws Exception
	{
		run("tar", "cf", "e.tar", "src/sub");
		Location src = openers.tryOpen(dir.resolve("e.tar"), false);
		src = src.child(find(src, "src"));
		Path out = Files.createDirectories(dir.resolve("out/sub"));
		assertTrue(src.getFileSystem().scanTree(Set.of(find(src, "sub")), out.getParent(), true, fileOps, NO_PROGRESS, CancelCheck.NONE, FAIL));
		assertEquals(TIME, Files.getLastModifiedTime(out));
	}

	/**	A symbolic link in a tar is listed with its own size, its target name's length, as in a folder (0 bytes before).	*/
	@Test
	void symbolicLinkInATarHasItsOwnSize() throws Exception
	{
		run("tar", "cf", "s.tar", "src/s.txt");
		Location src = openers.tryOpen(dir.resolve("s.tar"), false);
		assertEquals("a.txt".length(), find(src.child(find(src, "src")), "s.txt").getSize());
	}

	/**	A sparse file in a tar is listed with its whole size, as it is copied out (the bytes it stores before).	*/
	@Test
	void sparseFileInATarHasItsWholeSize() throws Exception
	{
		run("truncate", "-s", "1000000", "src/sparse.bin");
		run("tar", "cSf", "s.tar", "src/sparse.bin");
		Location src = openers.tryOpen(dir.resolve("s.tar"), false);
		assertEquals(1_000_000, find(src.child(find(src, "src")), "sparse.bin").getSize());
	}

	@Test
	void extractSelection() throws Exception
	{
		for (Path archive : externalArchives())
		{
			Location src = openers.tryOpen(archive, false);
			src = src.child(find(src, "src"));
			Set<ArchiveEntry2> selection = Set.of(find(src, "a.txt"), find(src, "sub"));
			Path out = Files.createDirectories(dir.resolve("out-" + archive.getFileName()));
			assertTrue(src.getFileSystem().scanTree(selection, out, true, fileOps, NO_PROGRESS, CancelCheck.NONE, FAIL));
			assertEquals("alpha", Files.readString(out.resolve("a.txt")));
			assertEquals("beta", Files.readString(out.resolve("sub/h.txt")), archive.toString());
			assertEquals(TIME, Files.getLastModifiedTime(out.resolve("sub/b.txt")), archive.toString());
			assertTrue(!Files.exists(out.resolve("s.txt")));
		}
		Path out = dir.resolve("out-t.tar.gz");
		assertTrue(Files.isSameFile(out.resolve("sub/b.txt"), out.resolve("sub/h.txt")));
		assertEquals(TIME, Files.getLastModifiedTime(out.resolve("sub")));	// set once its files are in
		assertEquals(TIME, Files.getLastModifiedTime(dir.resolve("out-t.7z/sub")));	// a 7z folder too (it got the time of the copy)
	}

	@Test
	void createEachKindAndBrowse() throws Exception
	{
		FileSet files = FileSet.scan(Set.of(dir.resolve("src")), CancelCheck.NONE, true, true);
		for (ArchiveFormat format : ArchiveFormat.values())
		{
			Path archive = dir.resolve("packed" + format.extension);
			assertTrue(ArchiveSupport.createWriter(format, files, NO_PROGRESS, FAIL).writeArchive(archive, fileOps, CancelCheck.NONE));
			browse(archive);
		}
		Location tar = openers.tryOpen(dir.resolve("packed.tar.gz"), false);
		Location src = tar.child(find(tar, "src"));
		Path out = Files.createDirectories(dir.resolve("out"));
		assertTrue(src.getFileSystem().scanTree(Set.of(find(src, "s.txt")), out, true, fileOps, NO_PROGRESS, CancelCheck.NONE, FAIL));
		assertEquals(Path.of("a.txt"), Files.readSymbolicLink(out.resolve("s.txt")));
	}

	/**	A private folder (rwx------, as ~/.ssh) packed as tar.gz keeps its permissions, as its files keep theirs: tar made it rwxr-xr-x.	*/
	@Test
	void packedTarKeepsAFoldersPermissions() throws Exception
	{
		Files.setPosixFilePermissions(dir.resolve("src/sub"), java.nio.file.attribute.PosixFilePermissions.fromString("rwx------"));
		FileSet files = FileSet.scan(Set.of(dir.resolve("src")), CancelCheck.NONE, true, true);
		assertTrue(ArchiveSupport.createWriter(ArchiveFormat.tarGz, files, NO_PROGRESS, FAIL).writeArchive(dir.resolve("p.tar.gz"), fileOps, CancelCheck.NONE));
		Files.createDirectories(dir.resolve("x"));
		run("tar", "xzf", "p.tar.gz", "-C", "x");
		assertEquals("rwx------", java.nio.file.attribute.PosixFilePermissions.toString(Files.getPosixFilePermissions(dir.resolve("x/src/sub"))));
	}

	/**	A file removed since the scan is a read error (Continue) that leaves the tar.gz whole: no header without its bytes.	*/
	@Test
	void packSkipsAFileRemovedSinceTheScan() throws Exception
	{
		FileSet files = FileSet.scan(Set.of(dir.resolve("src")), CancelCheck.NONE, true, true);
		Files.delete(dir.resolve("src/a.txt"));
		ErrorHandler skip = (ErrorHandler)Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[] { ErrorHandler.class },
			(proxy, method, args) -> method.getName().equals("onReadFailed"));
		assertTrue(ArchiveSupport.createWriter(ArchiveFormat.tarGz, files, NO_PROGRESS, skip).writeArchive(dir.resolve("p.tar.gz"), fileOps, CancelCheck.NONE));
		Location tar = openers.tryOpen(dir.resolve("p.tar.gz"), false);
		assertEquals(Set.of("..", "s.txt", "sub"), names(tar.child(find(tar, "src")).openStream()));
	}

	/**	A /proc file tells 0 bytes, a /sys file 4096: the tar.gz holds their text (it failed, 'exceeds size in header of 0 bytes').	*/
	@Test
	void packOfAProcFileHoldsItsText() throws Exception
	{
		FileSet files = FileSet.scan(Set.of(Path.of("/proc/version"), Path.of("/sys/class/net/lo/mtu")), CancelCheck.NONE, true, true);
		assertTrue(ArchiveSupport.createWriter(ArchiveFormat.tarGz, files, NO_PROGRESS, FAIL).writeArchive(dir.resolve("p.tar.gz"), fileOps, CancelCheck.NONE));
		Location tar = openers.tryOpen(dir.resolve("p.tar.gz"), false);
		for (String file : List.of("/proc/version", "/sys/class/net/lo/mtu"))
			try (InputStream in = tar.getContent(find(tar, Path.of(file).getFileName().toString())).openStream())
			{
				assertEquals(Files.readString(Path.of(file)), new String(in.readAllBytes()));
			}
	}

	/**	Files grown and shrunk since the scan (a log written to) keep the length their tar header tells: the archive failed whole.	*/
	@Test
	void packOfAFileChangedWhileReadKeepsItsHeadersLength() throws Exception
	{
		Files.writeString(dir.resolve("src/a.txt"), "a".repeat(5000));
		Files.writeString(dir.resolve("src/sub/b.txt"), "b".repeat(5000));
		FileSet files = FileSet.scan(Set.of(dir.resolve("src/a.txt"), dir.resolve("src/sub/b.txt")), CancelCheck.NONE, true, true);
		Files.writeString(dir.resolve("src/a.txt"), "a".repeat(6000));
		Files.writeString(dir.resolve("src/sub/b.txt"), "be");
		assertTrue(ArchiveSupport.createWriter(ArchiveFormat.tarGz, files, NO_PROGRESS, FAIL).writeArchive(dir.resolve("p.tar.gz"), fileOps, CancelCheck.NONE));
		Location tar = openers.tryOpen(dir.resolve("p.tar.gz"), false);
		try (InputStream a = tar.getContent(find(tar, "a.txt")).openStream(); InputStream b = tar.getContent(find(tar, "b.txt")).openStream())
		{
			assertEquals("a".repeat(5000), new String(a.readAllBytes()));
			assertEquals("be" + "\0".repeat(4998), new String(b.readAllBytes()));
		}
	}

	/**	A pipe (as a socket or device) is a read error and left out of each kind of archive: a zip or 7z held an empty file of its name.	*/
	@Test
	void packLeavesOutAPipe() throws Exception
	{
		run("mkfifo", "src/pipe");
		FileSet files = FileSet.scan(Set.of(dir.resolve("src")), CancelCheck.NONE, true, true);
		ErrorHandler skip = (ErrorHandler)Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[] { ErrorHandler.class },
			(proxy, method, args) -> method.getName().equals("onReadFailed"));
		for (ArchiveFormat format : ArchiveFormat.values())
		{
			assertTrue(ArchiveSupport.createWriter(format, files, NO_PROGRESS, skip).writeArchive(dir.resolve("p" + format.extension), fileOps, CancelCheck.NONE));
			Location root = openers.tryOpen(dir.resolve("p" + format.extension), false);
			assertEquals(Set.of("..", "a.txt", "s.txt", "sub"), names(root.child(find(root, "src")).openStream()), format.toString());
		}
	}

	/**	A file whose name holds a '\\' (a systemd unit such as mnt-data\\x2d1.mount) packed into a zip is listed and copied out under its name, as unzip keeps it: it was a folder 'mnt-data'.	*/
	@Test
	void packedNameWithABackslashKeepsIt() throws Exception
	{
		Files.writeString(dir.resolve("src/sub/mnt-data\\x2d1.mount"), "[Mount]");
		FileSet files = FileSet.scan(Set.of(dir.resolve("src/sub")), CancelCheck.NONE, true, true);
		assertTrue(ArchiveSupport.createWriter(ArchiveFormat.zip, files, NO_PROGRESS, FAIL).writeArchive(dir.resolve("p.zip"), fileOps, CancelCheck.NONE));
		Location sub = openers.tryOpen(dir.resolve("p.zip"), false);
		sub = sub.child(find(sub, "sub"));
		Path out = Files.createDirectories(dir.resolve("out"));
		assertTrue(sub.getFileSystem().scanTree(Set.of(find(sub, "mnt-data\\x2d1.mount")), out, true, fileOps, NO_PROGRESS, CancelCheck.NONE, FAIL));
		assertEquals("[Mount]", Files.readString(out.resolve("mnt-data\\x2d1.mount")));
	}

	/**	A link to a folder packed into a zip (or 7z, which take a link's target) is a read error (Continue) that leaves no empty file in the archive.	*/
	@Test
	void packSkipsALinkToAFolder() throws Exception
	{
		Files.createSymbolicLink(dir.resolve("src/sub/up"), Path.of(".."));
		FileSet files = FileSet.scan(Set.of(dir.resolve("src/sub")), CancelCheck.NONE, true, true);
		ErrorHandler skip = (ErrorHandler)Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[] { ErrorHandler.class },
			(proxy, method, args) -> method.getName().equals("onReadFailed"));
		assertTrue(ArchiveSupport.createWriter(ArchiveFormat.zip, files, NO_PROGRESS, skip).writeArchive(dir.resolve("p.zip"), fileOps, CancelCheck.NONE));
		Location zip = openers.tryOpen(dir.resolve("p.zip"), false);
		assertEquals(Set.of("..", "b.txt", "h.txt"), names(zip.child(find(zip, "sub")).openStream()));
	}

	/**	A failure to write the archive (a full disk) stops the pack as the archive's, not as a 'Reading the file' question.	*/
	@Test
	void writeFailureIsTheArchives() throws Exception
	{
		FileSet files = FileSet.scan(Set.of(dir.resolve("src/a.txt")), CancelCheck.NONE, true, true);
		ArchiveWriter writer = new ArchiveWriter(files, NO_PROGRESS, FAIL)
		{
			@Override
			protected void addDirectoryEntry(String relativePath, FileTime time, Set<java.nio.file.attribute.PosixFilePermission> permissions)
			{
			}

			@Override
			protected void addFileEntry(Path file, String relativePath, EntryInfo info) throws java.io.IOException
			{
				copy(file, new java.io.OutputStream()
				{
					@Override
					public void write(int b) throws java.io.IOException
					{
						throw new java.io.IOException("No space left on device");
					}
				});
			}

			@Override
			public boolean writeArchive(Path output, FileOperations sink, CancelCheck cancelTask)
			{
				return writeEntries(cancelTask);
			}
		};
		assertTrue(!writer.writeArchive(null, fileOps, CancelCheck.NONE));
		assertEquals("No space left on device", writer.writeFailure.getMessage());
	}

	/**	Stop while a large file is packed ends the pack within that file, whose bytes the progress follows.	*/
	@Test
	void packStopsWithinALargeFile() throws Exception
	{
		Files.write(dir.resolve("big.bin"), new byte[1 << 20]);
		FileSet files = FileSet.scan(Set.of(dir.resolve("big.bin")), CancelCheck.NONE, true, true);
		boolean[] stop = { false };
		ProgressMonitor2 progress = new ProgressMonitor2()
		{
			@Override
			public void setText(String text)
			{
			}

			@Override
			public void setProgress(long done, long total)
			{
				stop[0] |= done > 0;
			}
		};
		CancelCheck cancel = new CancelCheck()
		{
			@Override
			public boolean isCancelled()
			{
				return stop[0];
			}
		};
		for (ArchiveFormat format : ArchiveFormat.values())
		{
			stop[0] = false;
			ArchiveWriter writer = ArchiveSupport.createWriter(format, files, progress, FAIL);
			assertTrue(!writer.writeArchive(dir.resolve("big" + format.extension), fileOps, cancel), format.toString());
			assertEquals(null, writer.writeFailure, format.toString());	// Stop is no failure to report (tar.gz: 'unclosed entries')
		}
	}

	@Test
	void packPageSwitchesExtensionWithType()
	{
		Shell shell = new Shell(UiThread.ensureDisplay());
		try
		{
			PackPage page = new PackPage("src.zip", dir, null, Set.of(dir.resolve("src")), BrowseMode.of(new DialogOwner()
			{
				@Override
				public Shell getShell()
				{
					return shell;
				}

				@Override
				public boolean usesGlobalFallback()
				{
					return false;
				}

				@Override
				public boolean canOpen(BaseDialog dialog)
				{
					return true;
				}

				@Override
				public void onDialogDisposed(BaseDialog dialog)
				{
				}
			}));
			int[] option = { 0 };
			page.execute(o -> option[0] = o);
			Button sevenZ = buttons(shell).stream().filter(b -> b.getText().equals("7z")).findFirst().orElseThrow();
			sevenZ.setSelection(true);
			sevenZ.notifyListeners(SWT.Selection, new Event());
			Event down = new Event();
			down.keyCode = SWT.ARROW_DOWN;	// the suggested name, stepped to with Up/Down, takes the new type's extension too
			List.of(sevenZ.getParent().getParent().getChildren()).stream().filter(Text.class::isInstance).findFirst().orElseThrow().notifyListeners(SWT.KeyDown, down);
			page.getOkButton().notifyListeners(SWT.Selection, new Event());
			assertEquals(MergeDialogBase.OK, option[0]);
			assertEquals(ArchiveFormat.sevenZ, page.getFormat());
			assertEquals(dir.resolve("src.7z"), page.getOutputPath());
		}
		finally
		{
			for (Shell child : shell.getShells())
				child.dispose();
			shell.dispose();
		}
	}

	@Test
	void packPageTakesDotsInTheName()
	{
		Shell shell = new Shell(UiThread.ensureDisplay());
		try
		{
			PackPage page = new PackPage("./x/../src.zip", dir, null, Set.of(dir.resolve("src")), BrowseMode.of(new ShellOwner(new DialogRegistry(), shell)));
			page.execute(o -> {});
			page.getOkButton().notifyListeners(SWT.Selection, new Event());
			assertEquals(dir.resolve("src.zip"), page.getOutputPath());	// as FileOperations requires: 'Check failed' packed nothing
		}
		finally
		{
			for (Shell child : shell.getShells())
				child.dispose();
			shell.dispose();
		}
	}

	private static List<Button> buttons(Composite parent)
	{
		List<Button> found = new ArrayList<>();
		for (Control child : parent instanceof Shell s ? concat(s) : parent.getChildren())
			if (child instanceof Button b)
				found.add(b);
			else if (child instanceof Composite c)
				found.addAll(buttons(c));
		return found;
	}

	private static Control[] concat(Shell shell)
	{
		List<Control> all = new ArrayList<>(List.of(shell.getChildren()));
		all.addAll(List.of(shell.getShells()));
		return all.toArray(Control[]::new);
	}

	private static Set<String> names(Listing listing)
	{
		return ((List<ArchiveEntry2>)listing.getItems()).stream().map(ArchiveEntry2::getName).collect(Collectors.toCollection(TreeSet::new));
	}

	private static ArchiveEntry2 find(Location location, String name) throws Exception
	{
		return ((List<ArchiveEntry2>)location.openStream().getItems()).stream().filter(e -> e.getName().equals(name)).findFirst().orElseThrow();
	}
}
