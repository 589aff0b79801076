package nortania;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assumptions.assumeTrue;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Shell;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**	Area 11: synchronize through ForwardSyncJob/ReverseSyncJob on a pane's SyncItem.	*/
class SyncJobTest
{
	@TempDir
	Path tmp;

	@BeforeAll
	static void display()
	{
		UiThread.ensureDisplay();
	}

	private static final Navigator NAVIGATOR = new Navigator()
	{
		@Override
		public Shell getShell()
		{
			return null;
		}

		@Override
		public void navigate(Location location, boolean focus)
		{
		}

		@Override
		public void clearState()
		{
		}
	};

	private void write(String path, String text) throws IOException
	{
		Files.createDirectories(tmp.resolve(path).getParent());
		Files.writeString(tmp.resolve(path), text);
	}

	private String read(String path) throws IOException
	{
		return Files.readString(tmp.resolve(path));
	}

	private void trees() throws IOException
	{
		write("l/data/new.txt", "new\n");
		write("l/data/changed.txt", "left\n");
		write("l/data/skip.tmp", "left tmp\n");
		write("l/data/deep/a.txt", "a\n");
		write("r/data/changed.txt", "right\n");
		write("r/data/orphan.txt", "orphan\n");
		write("r/data/keep.tmp", "kept\n");
		Files.createDirectories(tmp.resolve("l/data/empty"));
	}

	private SyncItem item()
	{
		final SyncItem item = new SyncItem(NAVIGATOR, new OperationContext(() -> {}));
		final ArchiveEntry2 entry = ArchiveEntry2.create("data");
		item.update(LocalFile.of(tmp.resolve("l")), Set.of(entry), entry, false);
		item.setOtherPath(tmp.resolve("r"));
		return item;
	}

	private SyncOperation operation()
	{
		final SynchronizeConfiguration config = new SynchronizeConfiguration(OptionsBackend.createDetached());
		config.setConfirm(false);
		final SyncOperation operation = new SyncOperation(config, new FileOperations(Runnable::run),
			new FileErrorDialogs("Synchronize", null, new SettingsProvider(null), new ActiveShellOwner(new DialogRegistry())));
		final FilterSettings filter = new FilterSettings(OptionsBackend.createDetached());
		filter.getExcludes().setText("*.tmp");
		operation.setFilter(filter.createFilter());
		return operation;
	}

	@Test
	void leftToRightMakesTheRightTreeMatch() throws IOException
	{
		trees();
		final SyncItem excluded = item();
		final FilterSettings filter = new FilterSettings(OptionsBackend.createDetached());
		filter.getExcludes().setText("data");
		excluded.setFilter(filter.createFilter());
		new ForwardSyncJob(excluded, operation(), new ActiveShellOwner(new DialogRegistry())).run();
		finish();
		assertFalse(Files.exists(tmp.resolve("r/data/new.txt")), "the excluded entry is left alone");
		new ForwardSyncJob(item(), operation(), new ActiveShellOwner(new DialogRegistry())).run();
		assertTrue(finish(), "the synchronize runs behind a progress dialog");
		assertEquals("new\n", read("r/data/new.txt"));
		assertEquals("left\n", read("r/data/changed.txt"));
		assertEquals("a\n", read("r/data/deep/a.txt"));
		assertTrue(Files.isDirectory(tmp.resolve("r/data/empty")), "an empty folder is made too");
		assertFalse(Files.exists(tmp.resolve("r/data/orphan.txt")));
		// excluded items are left alone on both sides
		assertFalse(Files.exists(tmp.resolve("r/data/skip.tmp")));
		assertEquals("kept\n", read("r/data/keep.tmp"));
	}

	@Test
	void rightToLeftMakesTheLeftTreeMatch() throws IOException
	{
		trees();
		new ReverseSyncJob(item(), operation(), new ActiveShellOwner(new DialogRegistry())).run();
		finish();
		assertEquals("right\n", read("l/data/changed.txt"));
		assertEquals("orphan\n", read("l/data/orphan.txt"));
		assertFalse(Files.exists(tmp.resolve("l/data/new.txt")));
		assertFalse(Files.exists(tmp.resolve("l/data/deep")));
		assertTrue(Files.exists(tmp.resolve("l/data/skip.tmp")));
	}

	/**	Synchronize from Other Side with the other pane's folder deleted since it was listed is refused: it deleted this side.	*/
	@Test
	void fromAFolderGoneSinceListedIsRefused() throws IOException
	{
		trees();
		final SyncItem item = item();
		item.setOtherPath(tmp.resolve("renamed"));
		new ReverseSyncJob(item, operation(), new ActiveShellOwner(new DialogRegistry())).run();
		final Display display = UiThread.ensureDisplay();
		final Runnable close = () -> Arrays.stream(display.getShells()).filter(s -> !s.isDisposed() && "Synchronize".equals(s.getText())).forEach(Shell::close);
		display.timerExec(2000, close);	// the refusal's warning
		finish();
		display.timerExec(-1, close);
		assertEquals("left\n", read("l/data/changed.txt"));
	}

	/**	Inside an archive (no local source) or towards one (no local target) synchronize is not offered.	*/
	@Test
	void notOfferedWithAnArchiveOnEitherSide() throws IOException
	{
		final SyncItem item = item();
		item.setOtherPath(null);
		item.update(item.getLocation(), Set.of(), null, false);
		assertFalse(new ForwardSyncJob(item, operation(), new ActiveShellOwner(new DialogRegistry())).isEnabled());
		item.setOtherPath(tmp.resolve("r"));
		item.update(new ZipFileSource(tmp.resolve("x.zip")), Set.of(), null, false);
		assertFalse(new ReverseSyncJob(item, operation(), new ActiveShellOwner(new DialogRegistry())).isEnabled());
	}

	/**	A folder only on the target side is deleted by a synchronize of it (the source side is missing).	*/
	@Test
	void folderOnlyInTheTargetIsDeleted() throws IOException
	{
		write("r/gone/x.txt", "x\n");
		operation().syncForward(tmp.resolve("l/gone"), tmp.resolve("r/gone"), true, new ActiveShellOwner(new DialogRegistry()));
		finish();
		assertFalse(Files.exists(tmp.resolve("r/gone")));
	}

	/**	A tree 2,000 folders deep is synchronized: nothing was copied, only a StackOverflowError logged.	*/
	@Test
	void deepTreeIsSynchronized() throws IOException
	{
		write("l" + "/d".repeat(2000) + "/a.txt", "a\n");
		Files.createDirectories(tmp.resolve("r"));
		operation().syncForward(tmp.resolve("l"), tmp.resolve("r"), true, new ActiveShellOwner(new DialogRegistry()));
		finish();
		assertEquals("a\n", read("r" + "/d".repeat(2000) + "/a.txt"));
	}

	/**	A backslash is part of a Linux file name, not a separator: the file was left unchanged.	*/
	@Test
	void nameWithABackslashIsCopied() throws IOException
	{
		write("l/x\\y.txt", "left\n");
		write("r/x\\y.txt", "right\n");
		operation().syncForward(tmp.resolve("l"), tmp.resolve("r"), true, new ActiveShellOwner(new DialogRegistry()));
		finish();
		assertEquals("left\n", read("r/x\\y.txt"));
	}

	/**	Without content comparison a file of equal content and another time, shown Modified, is copied: it stayed Modified.	*/
	@Test
	void withoutContentsAFileOfAnotherTimeIsCopied() throws IOException
	{
		write("l/t.txt", "same\n");
		write("r/t.txt", "same\n");
		Files.setLastModifiedTime(tmp.resolve("l/t.txt"), java.nio.file.attribute.FileTime.fromMillis(1000));
		final SyncOperation operation = operation();
		operation.setCompareContents(false);
		operation.syncForward(tmp.resolve("l"), tmp.resolve("r"), true, new ActiveShellOwner(new DialogRegistry()));
		finish();
		assertEquals(1000, Files.getLastModifiedTime(tmp.resolve("r/t.txt")).toMillis());
	}

	/**	A folder made for new files keeps its source's time, as a copy in the file manager keeps it (it got the time of the synchronize).	*/
	@Test
	void aNewFolderKeepsItsTime() throws IOException
	{
		write("l/new/deep/t.txt", "new\n");
		Files.setLastModifiedTime(tmp.resolve("l/new"), java.nio.file.attribute.FileTime.fromMillis(1000));
		Files.setPosixFilePermissions(tmp.resolve("l/new/deep"), java.nio.file.attribute.PosixFilePermissions.fromString("rwx------"));
		operation().syncForward(tmp.resolve("l"), tmp.resolve("r"), true, new ActiveShellOwner(new DialogRegistry()));
		finish();
		assertEquals(1000, Files.getLastModifiedTime(tmp.resolve("r/new")).toMillis());
		assertEquals("rwx------", java.nio.file.attribute.PosixFilePermissions.toString(Files.getPosixFilePermissions(tmp.resolve("r/new/deep"))));	// and its permissions (it got the default ones)
	}

	/**	Without subdirectories the compare lists none, so their files are not copied.	*/
	@Test
	void withoutSubdirectoriesTheirFilesStay() throws IOException
	{
		write("l/t.txt", "new\n");
		write("l/sub/s.txt", "new\n");
		final SyncOperation operation = operation();
		operation.setRecursive(false);
		operation.syncForward(tmp.resolve("l"), tmp.resolve("r"), true, new ActiveShellOwner(new DialogRegistry()));
		finish();
		assertEquals("new\n", read("r/t.txt"));
		assertFalse(Files.exists(tmp.resolve("r/sub")));
	}

	/**	A folder against a link to its own subfolder is refused, as against the subfolder itself: the subfolder's files were deleted.	*/
	@Test
	void folderAgainstALinkIntoItIsRefused() throws IOException
	{
		write("l/sub/s.txt", "s\n");
		Files.createSymbolicLink(tmp.resolve("link"), Path.of("l/sub"));
		operation().syncForward(tmp.resolve("l"), tmp.resolve("link"), true, new ActiveShellOwner(new DialogRegistry()));
		operation().syncForward(tmp.resolve("link/sub"), tmp.resolve("l/sub"), true, new ActiveShellOwner(new DialogRegistry()));	// a missing folder below the link (its own folder was deleted)
		final Display display = UiThread.ensureDisplay();
		final Runnable close = () -> Arrays.stream(display.getShells()).filter(s -> !s.isDisposed() && "Synchronize".equals(s.getText())).forEach(Shell::close);
		display.timerExec(2000, close);	// the refusal's warning
		finish();
		display.timerExec(-1, close);
		assertEquals("s\n", read("l/sub/s.txt"));
	}

	/**	A directory compare's pattern with a '/' matches from the compare's root, also when a folder below it is synchronized.	*/
	@Test
	void slashPatternMatchesFromTheCompareRoot() throws IOException
	{
		write("l/data/deep/a.txt", "new\n");
		write("r/data/deep/a.txt", "old\n");
		final SyncOperation operation = operation();
		final FilterSettings filter = new FilterSettings(OptionsBackend.createDetached());
		filter.getExcludes().setText("data/deep");
		operation.setFilter(filter.createFilter());
		operation.setFilterBase(ArchivePath.of("data"));
		operation.syncForward(tmp.resolve("l/data"), tmp.resolve("r/data"), true, new ActiveShellOwner(new DialogRegistry()));
		finish();
		assertEquals("old\n", read("r/data/deep/a.txt"));
	}

	/**	An orphan folder that holds an excluded file keeps it: only its other files are deleted.	*/
	@Test
	void orphanFolderKeepsItsExcludedFile() throws IOException
	{
		write("l/a.txt", "a\n");
		write("r/gone/x.txt", "x\n");
		write("r/gone/keep.tmp", "kept\n");
		operation().syncForward(tmp.resolve("l"), tmp.resolve("r"), true, new ActiveShellOwner(new DialogRegistry()));
		finish();
		assertEquals("kept\n", read("r/gone/keep.tmp"));
		assertFalse(Files.exists(tmp.resolve("r/gone/x.txt")));
	}

	/**	A folder holding only excluded files is made in the target, also over a file of its name (it stayed Only Left, the file deleted).	*/
	@Test
	void folderOfExcludedFilesIsMade() throws IOException
	{
		write("l/d/a.tmp", "a\n");
		write("r/d", "file\n");
		operation().syncForward(tmp.resolve("l"), tmp.resolve("r"), true, new ActiveShellOwner(new DialogRegistry()));
		finish();
		assertTrue(Files.isDirectory(tmp.resolve("r/d")));
		assertFalse(Files.exists(tmp.resolve("r/d/a.tmp")), "its excluded file is left out");
	}

	/**	A folder synchronized itself, made in the target, keeps its time (it got the synchronize's).	*/
	@Test
	void folderItselfKeepsItsTime() throws IOException
	{
		write("l/d/a.txt", "a\n");
		Files.setLastModifiedTime(tmp.resolve("l/d"), java.nio.file.attribute.FileTime.fromMillis(1_000_000_000_000L));
		operation().syncForward(tmp.resolve("l/d"), tmp.resolve("r/d"), true, new ActiveShellOwner(new DialogRegistry()));
		finish();
		assertEquals(1_000_000_000_000L, Files.getLastModifiedTime(tmp.resolve("r/d")).toMillis());
	}

	/**	A link to the target file itself is left alone (the file was replaced by a link to itself).	*/
	@Test
	void linkToTheTargetItselfKeepsIt() throws IOException
	{
		write("l/x", "x\n");
		Files.createDirectories(tmp.resolve("r"));
		Files.createSymbolicLink(tmp.resolve("r/x"), Path.of("../l/x"));
		operation().syncForward(tmp.resolve("r"), tmp.resolve("l"), true, new ActiveShellOwner(new DialogRegistry()));
		finish();
		assertEquals("x\n", read("l/x"));
	}

	/**	An empty folder only in the source, synchronized itself, is made in the target (the move of its copy failed).	*/
	@Test
	void emptyFolderItselfIsMade() throws IOException
	{
		Files.createDirectories(tmp.resolve("l/empty"));
		operation().syncForward(tmp.resolve("l/empty"), tmp.resolve("r/empty"), true, new ActiveShellOwner(new DialogRegistry()));
		finish();
		try (java.util.stream.Stream<Path> children = Files.list(tmp.resolve("r/empty")))
		{
			assertEquals(0, children.count(), "no temporary folder is left in it");
		}
	}

	/**	An empty folder synchronized itself over a file of its name replaces it (creating the folder failed with 'File already exists').	*/
	@Test
	void emptyFolderItselfReplacesAFile() throws IOException
	{
		Files.createDirectories(tmp.resolve("l/e"));
		write("r/e", "file\n");
		operation().syncForward(tmp.resolve("l/e"), tmp.resolve("r/e"), true, new ActiveShellOwner(new DialogRegistry()));
		finish();
		assertTrue(Files.isDirectory(tmp.resolve("r/e")));
	}

	/**	A link to nothing synchronized itself is copied as a link: the target's file of its name was deleted and no link written.	*/
	@Test
	void linkToNothingItselfIsCopied() throws IOException
	{
		Files.createDirectories(tmp.resolve("l"));
		Files.createSymbolicLink(tmp.resolve("l/dl"), Path.of("nowhere"));
		write("r/dl", "file\n");
		operation().syncForward(tmp.resolve("l/dl"), tmp.resolve("r/dl"), true, new ActiveShellOwner(new DialogRegistry()));
		finish();
		assertEquals(Path.of("nowhere"), Files.readSymbolicLink(tmp.resolve("r/dl")));
	}

	/**	A link focused in the file manager to the other pane's folder is copied as a link, as F5 copies it (refused as a folder inside itself).	*/
	@Test
	void linkToTheTargetFolderIsCopied() throws IOException
	{
		Files.createDirectories(tmp.resolve("r"));
		Files.createDirectories(tmp.resolve("l"));
		Files.createSymbolicLink(tmp.resolve("l/up"), tmp.resolve("r"));
		final SyncOperation operation = operation();
		operation.setFilterBase(ArchivePath.of("up"));
		operation.syncForward(tmp.resolve("l/up"), tmp.resolve("r/up"), true, new ActiveShellOwner(new DialogRegistry()));
		final Display display = UiThread.ensureDisplay();
		final Runnable close = () -> Arrays.stream(display.getShells()).filter(s -> !s.isDisposed() && "Synchronize".equals(s.getText())).forEach(Shell::close);
		display.timerExec(5000, close);	// a refusal's warning
		finish();
		display.timerExec(-1, close);
		assertEquals(tmp.resolve("r"), Files.readSymbolicLink(tmp.resolve("r/up")));
	}

	/**	A link to a folder is copied as a link, not followed: a link to its own folder made dozens of nested copies; a dangling link is no orphan.	*/
	@Test
	void folderLinkIsCopiedAsALink() throws IOException
	{
		write("l/a.txt", "a\n");
		Files.createSymbolicLink(tmp.resolve("l/loop"), Path.of("."));
		final java.nio.file.attribute.FileTime time = java.nio.file.attribute.FileTime.fromMillis(1_000_000_000_000L);
		Files.getFileAttributeView(tmp.resolve("l/loop"), java.nio.file.attribute.BasicFileAttributeView.class, java.nio.file.LinkOption.NOFOLLOW_LINKS).setTimes(time, null, null);
		Files.createDirectories(tmp.resolve("r"));
		operation().syncForward(tmp.resolve("l"), tmp.resolve("r"), true, new ActiveShellOwner(new DialogRegistry()));
		finish();
		assertEquals(Path.of("."), Files.readSymbolicLink(tmp.resolve("r/loop")));
		// the link keeps its time (the file manager marked it different after the synchronize), its target folder's is left alone
		assertEquals(time, Files.getLastModifiedTime(tmp.resolve("r/loop"), java.nio.file.LinkOption.NOFOLLOW_LINKS));
		assertFalse(time.equals(Files.getLastModifiedTime(tmp.resolve("r"))));
		// a dangling link on both sides stays
		Files.createSymbolicLink(tmp.resolve("l/dangling"), Path.of("missing"));
		Files.createSymbolicLink(tmp.resolve("r/dangling"), Path.of("missing"));
		operation().syncForward(tmp.resolve("l"), tmp.resolve("r"), true, new ActiveShellOwner(new DialogRegistry()));
		finish();
		assertTrue(Files.isSymbolicLink(tmp.resolve("r/dangling")));
	}

	/**	A folder replaces a target link to another folder: nothing is written or deleted through the link.	*/
	@Test
	void folderReplacesATargetLink() throws IOException
	{
		write("l/sub/a.txt", "a\n");
		write("l/sub/b.txt", "b\n");
		write("l/dirlink/a.txt", "changed\n");
		write("r/sub/a.txt", "a\n");
		write("r/sub/b.txt", "b\n");
		Files.createSymbolicLink(tmp.resolve("r/dirlink"), Path.of("sub"));
		operation().syncForward(tmp.resolve("l"), tmp.resolve("r"), true, new ActiveShellOwner(new DialogRegistry()));
		finish();
		assertFalse(Files.isSymbolicLink(tmp.resolve("r/dirlink")));
		assertEquals("changed\n", read("r/dirlink/a.txt"));
		assertEquals("a\n", read("r/sub/a.txt"));
		assertEquals("b\n", read("r/sub/b.txt"));
	}

	/**	A folder copied in place of a target link leaves out the files the filter excludes.	*/
	@Test
	void folderReplacingALinkLeavesOutExcludedFiles() throws IOException
	{
		write("l/dirlink/a.txt", "a\n");
		write("l/dirlink/skip.tmp", "tmp\n");
		Files.createDirectories(tmp.resolve("r/sub"));
		Files.createSymbolicLink(tmp.resolve("r/dirlink"), Path.of("sub"));
		operation().syncForward(tmp.resolve("l"), tmp.resolve("r"), true, new ActiveShellOwner(new DialogRegistry()));
		finish();
		assertEquals("a\n", read("r/dirlink/a.txt"));
		assertFalse(Files.exists(tmp.resolve("r/dirlink/skip.tmp")));
	}

	/**	The file manager's selected folder against a link in the other pane: the link is replaced, its folder kept.	*/
	@Test
	void selectedEntryReplacesALinkInTheOtherPane() throws IOException
	{
		write("l/data/a.txt", "new\n");
		write("r/other/a.txt", "kept\n");
		Files.createSymbolicLink(tmp.resolve("r/data"), Path.of("other"));
		new ForwardSyncJob(item(), operation(), new ActiveShellOwner(new DialogRegistry())).run();
		finish();
		assertEquals("new\n", read("r/data/a.txt"));
		assertEquals("kept\n", read("r/other/a.txt"));
	}

	/**	A pipe in the source is left alone, as the compare lists none: copying it hung behind the progress dialog.	*/
	@Test
	void pipeIsNotCopied() throws Exception
	{
		write("l/a.txt", "a\n");
		new ProcessBuilder("mkfifo", tmp.resolve("l/pipe").toString()).start().waitFor();
		write("r/pipe", "only right\n");	// the file facing the pipe is deleted, a pipe in the target is kept
		new ProcessBuilder("mkfifo", tmp.resolve("r/kept").toString()).start().waitFor();
		operation().syncForward(tmp.resolve("l"), tmp.resolve("r"), true, new ActiveShellOwner(new DialogRegistry()));
		finish();
		assertEquals("a\n", read("r/a.txt"));
		assertFalse(Files.exists(tmp.resolve("r/pipe")));
		assertTrue(Files.exists(tmp.resolve("r/kept")));
	}

	/**	A folder holding only a pipe (and an excluded file) is made, as an empty one is (it stayed Only Left after Synchronize).	*/
	@Test
	void folderOfAPipeIsMade() throws Exception
	{
		write("l/fifo/skip.tmp", "excluded\n");
		new ProcessBuilder("mkfifo", tmp.resolve("l/fifo/pipe").toString()).start().waitFor();
		operation().syncForward(tmp.resolve("l"), tmp.resolve("r"), true, new ActiveShellOwner(new DialogRegistry()));
		finish();
		assertTrue(Files.isDirectory(tmp.resolve("r/fifo")));
		assertFalse(Files.exists(tmp.resolve("r/fifo/pipe")));
		assertFalse(Files.exists(tmp.resolve("r/fifo/skip.tmp")));
	}

	/**	A backup on a case-insensitive FAT stick holding README.md for the source's Readme.md: the synchronize deleted README.md and,
		compared through it as equal, never copied Readme.md; back from the stick, Readme.md stayed beside the copied README.md.	*/
	@Test
	void nameRenamedInCaseReachesACaseInsensitiveFileSystem() throws Exception
	{
		final Path fat = mountFat();
		try
		{
			write("l/Readme.md", "same\n");
			Files.writeString(fat.resolve("README.md"), "same\n");
			operation().syncForward(tmp.resolve("l"), fat, true, new ActiveShellOwner(new DialogRegistry()));
			finish();
			assertEquals(List.of("Readme.md"), names(fat));
			Files.delete(fat.resolve("Readme.md"));
			Files.writeString(fat.resolve("README.md"), "same\n");
			operation().syncForward(fat, tmp.resolve("l"), true, new ActiveShellOwner(new DialogRegistry()));
			finish();
			assertEquals(List.of("README.md"), names(tmp.resolve("l")));
		}
		finally
		{
			new ProcessBuilder("fusermount", "-u", fat.toString()).start().waitFor();
		}
	}

	/**	A FAT file system of 1 MB mounted with fusefat (the test is skipped where mkfs.vfat or fusefat is missing).	*/
	private Path mountFat() throws Exception
	{
		final Path image = tmp.resolve("fat.img");
		final Path fat = Files.createDirectories(tmp.resolve("fat"));
		assumeTrue(Files.isExecutable(Path.of("/usr/sbin/mkfs.vfat")) && Files.isExecutable(Path.of("/usr/bin/fusefat"))
			&& new ProcessBuilder("/usr/sbin/mkfs.vfat", "-C", image.toString(), "1024").start().waitFor() == 0
			&& new ProcessBuilder("/usr/bin/fusefat", "-o", "rw+", image.toString(), fat.toString()).redirectOutput(ProcessBuilder.Redirect.DISCARD).start().waitFor() == 0, "mkfs.vfat and fusefat");
		return fat;
	}

	/**	Synchronizes l onto the target, answering each failed copy with Skip; {@code named} picks what each one names.	*/
	private List<Object> copyFailures(Path target, java.util.function.Function<Object[], Object> named) throws Exception
	{
		final List<Object> failures = new java.util.ArrayList<>();
		final ErrorHandler errors = (ErrorHandler)java.lang.reflect.Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[] { ErrorHandler.class },
			(proxy, method, args) -> {
				if (method.getName().equals("onCopyFailed"))
					failures.add(named.apply(args));
				return method.getReturnType() == boolean.class ? true : null;
			});
		new SyncOperation(new SynchronizeConfiguration(OptionsBackend.createDetached()), new FileOperations(Runnable::run), errors)
			.syncForward(tmp.resolve("l"), target, true, new ActiveShellOwner(new DialogRegistry()));
		finish();
		return failures;
	}

	private static List<String> names(Path folder) throws IOException
	{
		try (java.util.stream.Stream<Path> children = Files.list(folder))
		{
			return children.map(child -> child.getFileName().toString()).toList();
		}
	}

	/**	A file that doesn't fit on the target is named where it was to go, not in the synchronize's temporary folder.	*/
	@Test
	void fileThatDoesNotFitIsNamedInTheTarget() throws Exception
	{
		try (java.io.RandomAccessFile big = new java.io.RandomAccessFile(Files.createDirectories(tmp.resolve("l")).resolve("big.bin").toFile(), "rw"))
		{
			big.setLength(1L << 40);	// sparse: more than the disk holds
		}
		Files.createDirectories(tmp.resolve("r"));
		assertEquals(List.of(tmp.resolve("r/big.bin")), copyFailures(tmp.resolve("r"), args -> args[1]));
	}

	/**	A name FAT refuses (a:b.txt) is named in the error's details where it was to go, not in the synchronize's temporary folder.	*/
	@Test
	void nameTheTargetRefusesIsNamedInTheTarget() throws Exception
	{
		final Path fat = mountFat();
		try
		{
			write("l/a:b.txt", "a\n");
			assertEquals(List.of(fat.resolve("a:b.txt") + ": Operation not permitted"), copyFailures(fat, args -> ((Exception)args[2]).getMessage()));
		}
		finally
		{
			new ProcessBuilder("fusermount", "-u", fat.toString()).start().waitFor();
		}
	}

	/**	Stop while a file is copied leaves no partly copied file behind.	*/
	@Test
	void stoppedCopyLeavesNoPartialFile()
	{
		final Path target = tmp.resolve("part.bin");
		final CancelCheck stopped = new CancelCheck()
		{
			@Override
			public boolean isCancelled()
			{
				return true;
			}
		};
		final ProgressMonitor2 progress = (ProgressMonitor2)java.lang.reflect.Proxy.newProxyInstance(getClass().getClassLoader(),
			new Class<?>[] { ProgressMonitor2.class }, (proxy, method, args) -> null);
		assertThrows(CancelledException.class, () -> StreamCopier.copy(new java.io.ByteArrayInputStream(new byte[1000]), 1000, target,
			new FileOperations(Runnable::run), progress, stopped));
		assertFalse(Files.exists(target));
	}

	/**	Ctrl+S in the left file-manager pane, on its ".." entry, makes the right pane's directory match.	*/
	@Test
	void fileManagerSynchronizesLeftToRight() throws Exception
	{
		trees();
		final Display display = UiThread.ensureDisplay();
		final SettingsNode node = new SettingsFile(tmp.resolve("fm.yml"), new StoreFactory(), new TreeSet<>()) {}.store;
		new SynchronizeConfiguration(node.getChild("synchronize")).setConfirm(false);
		final FileManagerWindow window = new FileManagerWindow(new AppSettings(node,
			AppContext.create(tmp.resolve("app"), tmp.resolve("app"), tmp.resolve("config"))), new DateFormatSettings(node.getNode("dateFormat")));
		try
		{
			final FilePane left = window.getPane(false);
			window.getPane(true).navigate(LocalFile.of(tmp.resolve("r")), false);
			left.navigate(LocalFile.of(tmp.resolve("l")), false);
			final long end = System.currentTimeMillis() + 10000;
			while ((left.getItems().isEmpty() || left.getContext().isBusy()) && System.currentTimeMillis() < end)
				if (!display.readAndDispatch())
					Thread.sleep(5);
			final Event key = new Event();
			key.keyCode = 's';
			key.stateMask = SWT.CTRL;
			keyTarget(left.getControl()).notifyListeners(SWT.KeyDown, key);
			finish();
			assertEquals("new\n", read("r/data/new.txt"));
			assertEquals("left\n", read("r/data/changed.txt"));
			assertFalse(Files.exists(tmp.resolve("r/data/orphan.txt")));
		}
		finally
		{
			window.getShell().dispose();
		}
	}

	/**	The synchronize runs off the UI thread behind a progress dialog: waits until that dialog has closed; returns whether it was open.	*/
	private static boolean finish()
	{
		final Display display = UiThread.ensureDisplay();
		final long end = System.currentTimeMillis() + 10000;
		boolean open = false;
		while (Arrays.stream(display.getShells()).anyMatch(s -> "Synchronize".equals(s.getText())) && System.currentTimeMillis() < end)
		{
			open = true;
			if (!display.readAndDispatch())
				display.sleep();
		}
		return open;
	}

	private static Control keyTarget(Control control)
	{
		if (control instanceof ChildComposite)
			return control;
		for (Control child : control instanceof Composite c ? c.getChildren() : new Control[0])
			if (keyTarget(child) != null)
				return keyTarget(child);
		return null;
	}
}
