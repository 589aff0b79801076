package nortania;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTimeoutPreemptively;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assumptions.assumeFalse;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**	Area 10: the directory-compare scan, as the window's model runs it.	*/
class DirectoryCompareTest
{
	@TempDir
	Path tmp;

	@BeforeAll
	static void display()
	{
		UiThread.ensureDisplay();
	}

	private DirectoryCompareModel compare() throws IOException
	{
		write("left/onlyLeft.txt", "a\nb\n");
		write("right/onlyRight.txt", "x\n");
		write("left/same.txt", "s\n");
		write("right/same.txt", "s\n");
		write("left/mod.txt", "1\n2\n3\n");
		write("right/mod.txt", "1\nTWO\n3\n4\n");
		write("left/sub/eq.txt", "e\n");
		write("right/sub/eq.txt", "e\n");
		write("left/outer/inner/m.txt", "l\n");
		write("right/outer/inner/m.txt", "r\n");
		write("left/debug.log", "log\n");
		return new DirectoryCompareModel(tmp.resolve("left"), tmp.resolve("right"));
	}

	private void write(String path, String text) throws IOException
	{
		Files.createDirectories(tmp.resolve(path).getParent());
		Files.writeString(tmp.resolve(path), text);
	}

	private static FileDiffNode file(DirectoryCompareModel model, String path)
	{
		return model.getFiles().stream().filter(f -> f.getRelativePath().getPath().equals(path)).findFirst().orElse(null);
	}

	@Test
	void statesAndLineCounts() throws IOException
	{
		final DirectoryCompareModel model = compare();
		// "younger" follows the modification times, not the sizes (right mod.txt is the bigger file)
		Files.setLastModifiedTime(tmp.resolve("right/mod.txt"), java.nio.file.attribute.FileTime.fromMillis(0));
		// a one-sided Latin-1 file: its lines can't be counted as UTF-8, yet it is no modified pair
		Files.write(tmp.resolve("left/latin.txt"), new byte[] {'c', (byte)0xE9, '\n'});
		Files.write(tmp.resolve("left/bom.txt"), new byte[] {(byte)0xEF, (byte)0xBB, (byte)0xBF, 'c', (byte)0xE9, '\n'}); // and a UTF-8 one with a stray byte
		write("left/eol.txt", "a\r\nb\nc\r\n");
		write("right/eol.txt", "a\nb\nc\n");
		Files.write(tmp.resolve("left/utf16.txt"), "\uFEFFa\r\nb\r\n".getBytes(StandardCharsets.UTF_16LE));
		Files.write(tmp.resolve("right/utf16.txt"), "\uFEFFa\nb\n".getBytes(StandardCharsets.UTF_16LE));
		Files.write(tmp.resolve("left/han.txt"), "\uFEFF\u4E0Aa\n".getBytes(StandardCharsets.UTF_16LE)); // U+4E0A holds byte 10
		Files.write(tmp.resolve("right/han.txt"), "\uFEFF\u4E0Ab\n".getBytes(StandardCharsets.UTF_16LE));
		model.scan(null, CancelCheck.NONE);
		final StateColumn state = new StateColumn();
		final ChangesColumn changes = new ChangesColumn();
		assertEquals("Only Left", state.getText(file(model, "onlyLeft.txt")));
		assertEquals("Only Right", state.getText(file(model, "onlyRight.txt")));
		assertEquals("Unchanged", state.getText(file(model, "same.txt")));
		assertEquals("Modified", state.getText(file(model, "mod.txt")));
		assertEquals("Only Left", state.getText(file(model, "latin.txt")));
		assertEquals("Different Line-Endings", state.getText(file(model, "eol.txt")));
		assertEquals("Different Line-Endings", state.getText(file(model, "utf16.txt")));
		assertEquals("Modified", state.getText(file(model, "han.txt")));
		assertEquals("-2", changes.getText(file(model, "onlyLeft.txt")));
		assertEquals("+1", changes.getText(file(model, "onlyRight.txt")));
		assertEquals("-1", changes.getText(file(model, "latin.txt")));
		assertEquals("-1", changes.getText(file(model, "bom.txt")));
		assertEquals("+1 ~1", changes.getText(file(model, "mod.txt")));
		assertNull(changes.getText(file(model, "same.txt")));
		state.setShowDetails(true);
		assertEquals("Left Younger", state.getText(file(model, "mod.txt")));
	}

	@Test
	void filesComeInPathOrderWithAFoldersFilesBeforeItsSubfolders() throws IOException
	{
		final DirectoryCompareModel model = compare();
		model.scan(null, CancelCheck.NONE);
		assertEquals(List.of("debug.log", "mod.txt", "onlyLeft.txt", "onlyRight.txt", "same.txt", "outer/inner/m.txt", "sub/eq.txt"),
			model.getFiles().stream().map(f -> f.getRelativePath().getPath()).toList());
	}

	/**	Stop in the scan's progress dialog leaves the files shown before, not a half-scanned tree.	*/
	@Test
	void stoppedScanKeepsTheFilesShownBefore() throws IOException
	{
		final DirectoryCompareModel model = compare();
		model.scan(null, CancelCheck.NONE);
		write("left/new.txt", "n\n");
		model.scan(null, new CancelCheck()
		{
			@Override
			public boolean isCancelled()
			{
				return true;
			}
		});
		assertNull(file(model, "new.txt"));
		assertEquals(7, model.getFiles().size());
	}

	/**	A folder holding two links to itself (cur -> ., latest -> .) is scanned, not followed without end.	*/
	@Test
	void linksBackToAnEnclosingFolderEndTheScan() throws IOException
	{
		final DirectoryCompareModel model = compare();
		for (String side : List.of("left", "right"))
		{
			Files.createSymbolicLink(tmp.resolve(side + "/sub/cur"), Path.of("."));
			Files.createSymbolicLink(tmp.resolve(side + "/sub/latest"), Path.of(".."));
		}
		final long end = System.currentTimeMillis() + 10_000;
		model.scan(null, new CancelCheck()
		{
			@Override
			public boolean isCancelled()
			{
				return System.currentTimeMillis() > end;
			}
		});
		assertEquals(7, model.getFiles().size());
	}

	/**	A link back to its folder (cur -> .) against a real folder of its name: that folder's files are listed, not hidden as equal.	*/
	@Test
	void realFolderFacingALinkBackIsListed() throws IOException
	{
		final DirectoryCompareModel model = compare();
		Files.createSymbolicLink(tmp.resolve("left/cur"), Path.of("."));
		write("right/cur/only.txt", "new\n");
		model.scan(null, CancelCheck.NONE);
		assertEquals(ChangeKind2.ONLY_RIGHT, file(model, "cur/only.txt").getChangeKind());
	}

	/**	Links to nothing are listed as synchronize copies and deletes them: Only Left, Modified for another target, Unchanged for the same.	*/
	@Test
	void linksToNothingAreListed() throws IOException
	{
		final DirectoryCompareModel model = compare();
		Files.createSymbolicLink(tmp.resolve("left/src.zip"), Path.of("../missing/src.zip"));
		Files.createSymbolicLink(tmp.resolve("left/latest"), Path.of("build-1"));
		Files.createSymbolicLink(tmp.resolve("right/latest"), Path.of("build-2"));
		Files.createSymbolicLink(tmp.resolve("left/same"), Path.of("gone"));
		Files.createSymbolicLink(tmp.resolve("right/same"), Path.of("gone"));
		model.scan(null, CancelCheck.NONE);
		assertEquals(ChangeKind2.ONLY_LEFT, file(model, "src.zip").getChangeKind());
		assertEquals(ChangeKind2.MODIFIED, file(model, "latest").getChangeKind());
		assertEquals(ChangeKind2.UNCHANGED, file(model, "same").getChangeKind());
	}

	/**	A Refresh after a file's lines were reversed counts them as the file compare does (one change), not for minutes.	*/
	@Test
	void linesInReverseOrderAreCountedWithinSeconds() throws IOException
	{
		final DirectoryCompareModel model = compare();
		model.scan(null, CancelCheck.NONE);
		final StringBuilder left = new StringBuilder();
		final StringBuilder right = new StringBuilder();
		for (int i = 0; i < 40_000; i++)
		{
			left.append("line ").append(i).append('\n');
			right.insert(0, "line " + i + '\n');
		}
		write("left/mod.txt", left.toString());
		write("right/mod.txt", right.toString());
		assertTimeoutPreemptively(java.time.Duration.ofSeconds(60), () -> model.scan(null, CancelCheck.NONE));
		assertEquals("~40000", new ChangesColumn().getText(file(model, "mod.txt")));
	}

	/**	A text file pair larger than the compare takes (compare.maxFileLength) is listed without line counts: over 2 GB the scan failed and left the compare empty.	*/
	@Test
	void textFilesTooLargeToCompareAreListedWithoutLineCounts() throws IOException
	{
		final DirectoryCompareModel model = compare();
		for (String side : List.of("left", "right"))
			try (java.io.RandomAccessFile f = new java.io.RandomAccessFile(tmp.resolve(side + "/big.log").toFile(), "rw"))
			{
				f.writeBytes((side + "\n").repeat(2000));
				f.setLength(2200L << 20);
			}
		model.scan(null, CancelCheck.NONE);
		assertEquals(ChangeKind2.MODIFIED, file(model, "big.log").getChangeKind());
		assertNull(file(model, "big.log").getStats());
	}

	/**	A text file on one side only larger than the compare takes is listed without a line count: a 3 GB one was read whole (Stop waited) and a long line ran out of memory.	*/
	@Test
	void textFileTooLargeToCompareOnOneSideIsListedWithoutALineCount() throws IOException
	{
		final DirectoryCompareModel model = compare();
		write("left/big.log", "line\n".repeat(5 << 20));
		model.scan(null, CancelCheck.NONE);
		assertEquals(ChangeKind2.ONLY_LEFT, file(model, "big.log").getChangeKind());
		assertNull(file(model, "big.log").getStats());
	}

	/**	A /proc file tells 0 bytes, a /sys file 4096: against saved copies they showed Modified, '+1' (read as empty) or no count.	*/
	@Test
	void procFileIsComparedByItsText() throws IOException
	{
		final DirectoryCompareModel model = compare();
		Files.createSymbolicLink(tmp.resolve("left/version"), Path.of("/proc/version"));
		Files.copy(Path.of("/proc/version"), tmp.resolve("right/version"));
		Files.createSymbolicLink(tmp.resolve("left/mounts"), Path.of("/proc/version"));
		write("right/mounts", "other\n");
		Files.createSymbolicLink(tmp.resolve("left/mtu"), Path.of("/sys/class/net/lo/mtu"));	// tells 4096 bytes
		Files.copy(Path.of("/sys/class/net/lo/mtu"), tmp.resolve("right/mtu"));
		model.scan(null, CancelCheck.NONE);
		assertEquals("Unchanged", new StateColumn().getText(file(model, "version")));
		assertEquals("Unchanged", new StateColumn().getText(file(model, "mtu")));
		assertEquals("~1", new ChangesColumn().getText(file(model, "mounts")));
	}

	/**	A file on one side only that can't be read (/proc/self/mem fails for root too) is Only Left: it showed Modified.	*/
	@Test
	void unreadableFileOnOneSideIsOnlyLeft() throws IOException
	{
		final DirectoryCompareModel model = compare();
		Files.createSymbolicLink(tmp.resolve("left/mem"), Path.of("/proc/self/mem"));
		model.scan(null, CancelCheck.NONE);
		assertEquals("Only Left", new StateColumn().getText(file(model, "mem")));
	}

	/**	A NUL byte past the first 8 KB makes a file binary, as its preview and the file compare show it: its lines are not counted ('~1' was shown).	*/
	@Test
	void filesWithANulByteInTheirFirst512KbAreNotCounted() throws IOException
	{
		final DirectoryCompareModel model = compare();
		write("left/late.txt", "line\n".repeat(2000) + "\0");
		write("right/late.txt", "x" + "line\n".repeat(2000) + "\0");
		model.scan(null, CancelCheck.NONE);
		assertEquals("Modified", new StateColumn().getText(file(model, "late.txt")));
		assertNull(file(model, "late.txt").getStats());
	}

	/**	Files of one size are compared block by block: a difference in the last byte still counts.	*/
	@Test
	void sameSizedFilesAreComparedToTheLastByte() throws IOException
	{
		final byte[] data = new byte[200_001];
		Files.write(tmp.resolve("l.bin"), data);
		data[data.length - 1] = 1;
		Files.write(tmp.resolve("r.bin"), data);
		assertFalse(FileComparator.areFilesEqual(tmp.resolve("l.bin"), tmp.resolve("r.bin")));
		Files.write(tmp.resolve("l.bin"), data);
		assertTrue(FileComparator.areFilesEqual(tmp.resolve("l.bin"), tmp.resolve("r.bin")));
	}

	/**	Directory Compare Defaults off: files of equal size and time (within a zip's 2 seconds) count as the same, subfolders are left out.	*/
	@Test
	void withoutContentsAndSubdirectoriesOnlyTheTopFolderIsComparedBySizeAndTime() throws IOException
	{
		final DirectoryCompareModel model = compare();
		write("right/same.txt", "t\n");
		Files.setLastModifiedTime(tmp.resolve("left/same.txt"), java.nio.file.attribute.FileTime.fromMillis(1000));
		Files.setLastModifiedTime(tmp.resolve("right/same.txt"), java.nio.file.attribute.FileTime.fromMillis(2000));
		model.setCompareContents(false);
		model.setRecursive(false);
		model.scan(null, CancelCheck.NONE);
		assertEquals(ChangeKind2.UNCHANGED, file(model, "same.txt").getChangeKind());
		assertEquals(ChangeKind2.MODIFIED, file(model, "mod.txt").getChangeKind());
		assertNull(file(model, "sub/eq.txt"));
		assertTrue(model.getRoot().getFolders().isEmpty());
	}

	@Test
	void filterPatternHidesMatchingFiles() throws IOException
	{
		final DirectoryCompareModel model = compare();
		final FilterSettings filter = new FilterSettings(OptionsBackend.createDetached());
		filter.getExcludes().setText("*.log\nsub");
		model.setFilter(filter.createFilter());
		model.scan(null, CancelCheck.NONE);
		assertNull(file(model, "debug.log"));
		assertNull(file(model, "sub/eq.txt"));
		assertTrue(file(model, "mod.txt") != null);
	}

	@Test
	void doubleStarPatternMatchesAnyFoldersOrNone() throws IOException
	{
		final DirectoryCompareModel model = compare();
		write("left/x\ny/node_modules/m.js", "l\n");
		write("right/x\ny/node_modules/m.js", "r\n");
		write("left/node_modules/n.js", "n\n");
		final FilterSettings filter = new FilterSettings(OptionsBackend.createDetached());
		filter.getExcludes().setText("**/node_modules");
		model.setFilter(filter.createFilter());
		model.scan(null, CancelCheck.NONE);
		assertNull(file(model, "x\ny/node_modules/m.js"));
		assertNull(file(model, "node_modules/n.js"));
	}

	@Test
	void folderIsModifiedWhenAChildIs() throws IOException
	{
		final DirectoryCompareModel model = compare();
		model.scan(null, CancelCheck.NONE);
		final FolderDiffNode root = model.getRoot();
		FolderDiffNode sub = null, outer = null;
		for (Object o : root.getFolders())
		{
			final FolderDiffNode f = (FolderDiffNode)o;
			if (f.getName().equals("sub"))
				sub = f;
			if (f.getName().equals("outer"))
				outer = f;
		}
		assertEquals(DiffState2.EQUAL, sub.getState());
		assertEquals(DiffState2.INHERITED_MODIFIED, outer.getState());
		assertEquals(DiffState2.MODIFIED, ((FolderDiffNode)outer.getFolders().get(0)).getState());
		assertEquals(DiffState2.MODIFIED, root.getState());
	}

	/**	The directory compare's preview of the model's files, shown in the shell, as the window makes it.	*/
	private SynchronizePreview preview(DirectoryCompareModel model, Shell shell)
	{
		shell.setLayout(new FillLayout());
		shell.setSize(400, 200);
		final SelectionModel noSelection = (SelectionModel)java.lang.reflect.Proxy.newProxyInstance(getClass().getClassLoader(),
			new Class<?>[] { SelectionModel.class }, (proxy, method, args) -> null);
		return new SynchronizePreview(new Model(null), new ActionMap(), model, new PathLocker(),
			FileEncoding::defaultEncoding, FileEncoding::defaultEncoding, noSelection, new ViewHost()
			{
				@Override
				public Composite getParent()
				{
					return shell;
				}

				@Override
				public void setTitle(String title)
				{
				}
			}, null);
	}

	/**	A file whose final line break is added shows its last line changed, not also an added empty line; no empty row ends the preview.	*/
	@Test
	void previewShowsNoRowForTheEmptyTextAfterTheLastLineBreak() throws Exception
	{
		write("left/a.txt", "a\nb");
		write("right/a.txt", "a\nc\n");
		write("left/t.txt", "x\ny\n");
		write("right/t.txt", "X\ny\n");
		final DirectoryCompareModel model = new DirectoryCompareModel(tmp.resolve("left"), tmp.resolve("right"));
		model.scan(null, CancelCheck.NONE);
		final Shell shell = new Shell();
		final SynchronizePreview preview = preview(model, shell);
		final Display display = shell.getDisplay();
		for (String[] expected : new String[][] { { "a.txt", "  a\n- b\n+ c\n" }, { "t.txt", "- x\n+ X\n  y\n" } })
		{
			preview.show(file(model, expected[0]), RefreshMode.TO_FIRST_CHANGE);
			final StyledText text = (StyledText)shell.getChildren()[0];
			final long end = System.currentTimeMillis() + 10000;
			while (!text.getText().startsWith(expected[1].substring(0, 3)) && System.currentTimeMillis() < end)
				if (!display.readAndDispatch())
					Thread.sleep(5);
			assertEquals(expected[1], text.getText(), expected[0]);
		}
		shell.dispose();
	}

	/**	A changed line of a megabyte (a minified script) shows from just before its change: drawn whole, it froze the window and came out garbled.	*/
	@Test
	void previewOfAHugeLineShowsItsChange() throws Exception
	{
		write("left/min.js", "a".repeat(500000) + "LEFT" + "a".repeat(500000) + "\n");
		write("right/min.js", "a".repeat(500000) + "RIGHT" + "a".repeat(500000) + "\n");
		final DirectoryCompareModel model = new DirectoryCompareModel(tmp.resolve("left"), tmp.resolve("right"));
		model.scan(null, CancelCheck.NONE);
		final Shell shell = new Shell();
		preview(model, shell).show(file(model, "min.js"), RefreshMode.TO_FIRST_CHANGE);
		final StyledText text = (StyledText)shell.getChildren()[0];
		final long end = System.currentTimeMillis() + 10000;
		while (text.getLineCount() < 2 && System.currentTimeMillis() < end)
			if (!shell.getDisplay().readAndDispatch())
				Thread.sleep(5);
		assertTrue(text.getLine(0).startsWith("- …" + "a".repeat(100) + "LEFT"), text.getLine(0).substring(0, 200));
		assertTrue(text.getLine(1).startsWith("+ …" + "a".repeat(100) + "RIGHT"));
		assertTrue(text.getCharCount() < 30000);
		shell.dispose();
	}

	/**	A pair of images too big for the memory left (20000 x 20000 pixels at -Xmx2g) shows as files: the preview stayed blank, 'OutOfMemoryError' logged.	*/
	@Test
	void previewOfImagesTooBigForTheMemoryShowsTheFiles() throws Exception
	{
		// a PNG telling 20000 x 20000 pixels, its data left out: the decoder still makes the whole image, 1.2 GB
		final byte[] png = java.util.Base64.getDecoder().decode("iVBORw0KGgoAAAANSUhEUgAATiAAAE4gCAIAAABsEtFuAAAACElEQVR4nAMAAAAAAUgGidIAAAAASUVORK5CYII=");
		Files.write(Files.createDirectories(tmp.resolve("left")).resolve("map.png"), png);
		Files.write(Files.createDirectories(tmp.resolve("right")).resolve("map.png"), java.util.Arrays.copyOf(png, png.length + 1));
		final DirectoryCompareModel model = new DirectoryCompareModel(tmp.resolve("left"), tmp.resolve("right"));
		model.scan(null, CancelCheck.NONE);
		final Shell shell = new Shell();
		final List<byte[]> heapInUse = new java.util.ArrayList<>();	// less than a gigabyte left, as under a smaller -Xmx
		final Runtime runtime = Runtime.getRuntime();
		while (runtime.maxMemory() - runtime.totalMemory() + runtime.freeMemory() > 1L << 30)
			heapInUse.add(new byte[64 << 20]);
		try
		{
			preview(model, shell).show(file(model, "map.png"), RefreshMode.TO_FIRST_CHANGE);
			final StyledText text = (StyledText)shell.getChildren()[0];
			final long end = System.currentTimeMillis() + 20000;
			while (!text.getText().contains("binary") && System.currentTimeMillis() < end)
				if (!shell.getDisplay().readAndDispatch())
					Thread.sleep(5);
			assertTrue(text.getText().contains("binary"), text.getText());
		}
		finally
		{
			heapInUse.clear();
			shell.dispose();
		}
	}

	/**	A file on one side only, shown after a file scrolled to its change far down, starts at its top.	*/
	@Test
	void previewOfAFileWithoutADiffStartsAtItsTop() throws Exception
	{
		final StringBuilder lines = new StringBuilder();
		for (int i = 0; i < 300; i++)
			lines.append("line ").append(i).append('\n');
		write("left/a.txt", lines.toString());
		write("right/a.txt", lines.toString().replace("line 200\n", "changed\n"));
		write("left/only.txt", lines.toString());
		final DirectoryCompareModel model = new DirectoryCompareModel(tmp.resolve("left"), tmp.resolve("right"));
		model.scan(null, CancelCheck.NONE);
		final Shell shell = new Shell();
		final SynchronizePreview preview = preview(model, shell);
		final Display display = shell.getDisplay();
		preview.show(file(model, "a.txt"), RefreshMode.TO_FIRST_CHANGE);
		final StyledText text = (StyledText)shell.getChildren()[0];
		final long end = System.currentTimeMillis() + 10000;
		while (text.getTopIndex() < 190 && System.currentTimeMillis() < end)
			if (!display.readAndDispatch())
				Thread.sleep(5);
		preview.show(file(model, "only.txt"), RefreshMode.TO_FIRST_CHANGE);
		while (!text.getText().startsWith("- line 0") && System.currentTimeMillis() < end)
			if (!display.readAndDispatch())
				Thread.sleep(5);
		assertTrue(text.getText().startsWith("- line 0"));
		assertEquals(0, text.getTopIndex(), "not at line 198, where a.txt was shown");
		shell.dispose();
	}

	/**	The preview shows the diff its contents model computed in the compare mode, scrolled to the first change.	*/
	@Test
	void previewFollowsTheCompareModeAndGoesToTheFirstChange() throws Exception
	{
		final StringBuilder left = new StringBuilder(), right = new StringBuilder();
		for (int i = 1; i <= 60; i++)
		{
			left.append("line ").append(i).append('\n');
			right.append(i == 20 ? "line  20" : i == 40 ? "changed" : "line " + i).append('\n');
		}
		write("left/a.txt", left.toString());
		write("right/a.txt", right.toString());
		final DirectoryCompareModel model = new DirectoryCompareModel(tmp.resolve("left"), tmp.resolve("right"));
		model.scan(null, CancelCheck.NONE);
		final Shell shell = new Shell();
		final SynchronizePreview preview = preview(model, shell);
		preview.setConfig(ComparisonConfig.of(true, false, false));
		preview.show(file(model, "a.txt"), RefreshMode.TO_FIRST_CHANGE);
		final StyledText text = (StyledText)shell.getChildren()[0];
		final Display display = shell.getDisplay();
		final long end = System.currentTimeMillis() + 10000;
		while (!text.getText().contains("changed") && System.currentTimeMillis() < end)
			if (!display.readAndDispatch())
				display.sleep();
		assertTrue(text.getText().contains("- line 40\n+ changed\n"));
		assertFalse(text.getText().contains("line  20"), "whitespace is ignored");
		assertEquals(39, text.getLineAtOffset(text.getCaretOffset()));
		assertEquals(org.eclipse.swt.custom.ST.SELECT_ALL, text.getKeyBinding(org.eclipse.swt.SWT.MOD1 | 'A'), "Ctrl+A selects the preview for copying");

		Files.write(tmp.resolve("left/b.bin"), new byte[] { 'x', 0, 1 });
		Files.write(tmp.resolve("right/b.bin"), new byte[] { 'x', 0, 2 });
		model.scan(null, CancelCheck.NONE);
		preview.show(file(model, "b.bin"), RefreshMode.TO_FIRST_CHANGE);
		while (!text.getText().contains("binary") && System.currentTimeMillis() < end + 10000)
			if (!display.readAndDispatch())
				Thread.sleep(5);
		assertTrue(text.getText().startsWith("- File is considered as binary") && text.getText().contains("\n+ File is considered as binary"),
			"binary files show both sides' details, not their bytes: " + text.getText());

		write("right/new.txt", "n\n");
		model.scan(null, CancelCheck.NONE);
		preview.show(file(model, "new.txt"), RefreshMode.TO_FIRST_CHANGE);
		while (!text.getText().equals("+ n\n") && System.currentTimeMillis() < end + 20000)
			if (!display.readAndDispatch())
				Thread.sleep(5);
		assertEquals("+ n\n", text.getText(), "a file only on the right shows its lines as added");

		write("left/mem", "m\n");
		Files.createSymbolicLink(tmp.resolve("right/mem"), Path.of("/proc/self/mem"));	// fails to read, also for root (Input/output error)
		model.scan(null, CancelCheck.NONE);
		preview.show(file(model, "mem"), RefreshMode.TO_FIRST_CHANGE);
		while (!text.getText().contains("Error reading") && System.currentTimeMillis() < end + 20000)
			if (!display.readAndDispatch())
				Thread.sleep(5);
		assertTrue(text.getText().startsWith("- m\n+ Error reading file"), "a side that can't be read shows its error, the other side's lines not as unchanged: " + text.getText());

		write("left/clash", "c\n");
		write("right/clash/f.txt", "f\n");
		model.scan(null, CancelCheck.NONE);
		preview.show(file(model, "clash"), RefreshMode.TO_FIRST_CHANGE);
		while (!text.getText().equals("- c\n") && System.currentTimeMillis() < end + 30000)
			if (!display.readAndDispatch())
				Thread.sleep(5);
		assertEquals("- c\n", text.getText(), "a file whose other side is a folder shows its lines as removed");

		// 100,000 removed lines are shown and coloured in seconds (a style call a line froze the window for a minute)
		final StringBuilder big = new StringBuilder();
		for (int i = 0; i < 100_000; i++)
			big.append("line ").append(i).append('\n');
		write("left/big.txt", big.toString());
		model.scan(null, CancelCheck.NONE);
		final long shown = System.currentTimeMillis() + 8000;
		preview.show(file(model, "big.txt"), RefreshMode.TO_FIRST_CHANGE);
		while (!text.getText().endsWith("- line 99999\n") && System.currentTimeMillis() < shown)
			if (!display.readAndDispatch())
				Thread.sleep(5);
		assertTrue(System.currentTimeMillis() < shown && text.getText().endsWith("- line 99999\n"));
		assertEquals(display.getSystemColor(org.eclipse.swt.SWT.COLOR_RED), text.getStyleRangeAtOffset(text.getCharCount() - 2).foreground);
		preview.reload();
		shell.dispose();	// closed while the preview computes: its refresh is dropped ('Widget is disposed' before)
		final long closed = System.currentTimeMillis() + 3000;
		while (System.currentTimeMillis() < closed)
			if (!display.readAndDispatch())
				Thread.sleep(5);
	}

	/**	A compared folder that can't be read (as given on the command line) says so, as a subfolder does.	*/
	@Test
	void unreadableComparedFolderSaysSo() throws IOException
	{
		write("left/a.txt", "a\n");
		write("right/a.txt", "a\n");
		Files.setPosixFilePermissions(tmp.resolve("left"), java.util.Set.of());
		try
		{
			assumeFalse(Files.isReadable(tmp.resolve("left")), "an unreadable folder can't be made under root");
			final DirectoryCompareModel model = new DirectoryCompareModel(tmp.resolve("left"), tmp.resolve("right"));
			model.scan(null, CancelCheck.NONE);
			assertEquals("left side unreadable", model.getRoot().getComment());
			assertEquals("left side unreadable", file(model, "a.txt").getComment());
		}
		finally
		{
			Files.setPosixFilePermissions(tmp.resolve("left"), java.nio.file.attribute.PosixFilePermissions.fromString("rwx------"));
		}
	}
}
