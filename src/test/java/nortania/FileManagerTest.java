package nortania;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assumptions.assumeTrue;

import java.lang.reflect.Proxy;
import java.nio.file.AccessDeniedException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.attribute.BasicFileAttributes;
import java.nio.file.attribute.FileTime;
import java.nio.file.attribute.PosixFilePermissions;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;
import java.util.function.BooleanSupplier;
import java.util.stream.Collectors;

import org.eclipse.swt.SWT;
import org.eclipse.swt.dnd.Clipboard;
import org.eclipse.swt.dnd.TextTransfer;
import org.eclipse.swt.dnd.Transfer;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
	The file manager: browsing, copy/move, delete/trash, rename, set time, permissions and find, through the window and
	the action classes as the panes use them. Needs a display (run under xvfb).
*/
class FileManagerTest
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

	@TempDir
	Path dir;
	private Display display;
	private FileManagerWindow window;
	/**	Calls to the error handler ("method arg1 arg2 ...").	*/
	private final List<String> errors = new ArrayList<>();

	/**	An error handler that records calls under the names FileErrorDialogs implements and skips/declines.	*/
	private final ErrorHandler handler = (ErrorHandler)Proxy.newProxyInstance(getClass().getClassLoader(),
		new Class<?>[] { ErrorHandler.class }, (proxy, method, args) ->
		{
			if (method.isDefault())
				return java.lang.reflect.InvocationHandler.invokeDefault(proxy, method, args);
			errors.add(method.getName() + " " + (args == null ? "" : java.util.Arrays.stream(args).map(String::valueOf)
				.collect(Collectors.joining(" "))));
			return method.getReturnType() == CopyResult.class ? CopyResult.SKIP : method.getReturnType() == boolean.class ? false : null;
		});

	@BeforeEach
	void open() throws Exception
	{
		display = UiThread.ensureDisplay();
		AppContext context = AppContext.create(dir.resolve("app"), dir.resolve("app"), dir.resolve("config"));
		SettingsNode node = new SettingsFile(dir.resolve("fm.yml"), new StoreFactory(), new TreeSet<>()) {}.store;
		window = new FileManagerWindow(new AppSettings(node, context), new DateFormatSettings(node.getNode("dateFormat")));
		Files.createDirectories(dir.resolve("root/sub/deep"));
		Files.writeString(dir.resolve("root/a.txt"), "A");
		Files.writeString(dir.resolve("root/sub/b.txt"), "B");
		Files.writeString(dir.resolve("root/sub/deep/c.txt"), "C");
	}

	@AfterEach
	void close()
	{
		window.getShell().dispose();
	}

	private void waitFor(BooleanSupplier condition) throws InterruptedException
	{
		long end = System.currentTimeMillis() + 10000;
		while (!condition.getAsBoolean() && System.currentTimeMillis() < end)
			if (!display.readAndDispatch())
				Thread.sleep(5);
		assertTrue(condition.getAsBoolean(), "timed out");
	}

	/**	Shows the directory in the left pane and selects the named entries.	*/
	private FilePane show(Path path, String... names) throws InterruptedException
	{
		FilePane pane = window.getPane(false);
		pane.navigate(LocalFile.of(path), false);
		waitFor(() -> pane.getLocation().getPath().equals(path) && !pane.getContext().isBusy());
		Set<String> wanted = Set.of(names);
		pane.getContext().update(pane.getLocation(), pane.getItems().stream().filter(e -> wanted.contains(e.getName()))
			.collect(Collectors.toSet()), pane.getItems().stream().filter(e -> wanted.contains(e.getName())).findFirst()
			.orElse(null), false);
		return pane;
	}

	private static Set<String> names(Path path) throws Exception
	{
		try (var list = Files.list(path))
		{
			return list.map(p -> p.getFileName().toString()).collect(Collectors.toCollection(TreeSet::new));
		}
	}

	/**	A pane on a file system beyond 92 PB (a 200 PB one holding a file) reads its free share: '18%' before.	*/
	@Test
	void freeSpaceOfAHugeFileSystemReadsItsShare()
	{
		FreeSpaceLabel label = new FreeSpaceLabel(window.getShell());
		label.setFreeSpace(new Extent(225_179_981_368_520_704L, 225_179_981_368_524_800L));
		assertEquals("200 PB of 200 PB (99%) free", ((Label)label.getControl()).getText());
	}

	@Test
	void browseIntoAndOutOfFolders() throws Exception
	{
		window.open();
		FilePane pane = show(dir.resolve("root"), "sub");
		assertEquals(List.of("..", "sub", "a.txt"), pane.getItems().stream().map(ArchiveEntry2::getName).toList());
		ContextAction open = OpenFileAction.create(null, new OpenerRegistry(), pane.getContext(), window.runner, Runnable::run);
		open.run();
		waitFor(() -> pane.getLocation().getPath().equals(dir.resolve("root/sub")) && !pane.getContext().isBusy());
		pane.getContext().update(pane.getLocation(), Set.of(pane.getItems().getFirst()), pane.getItems().getFirst(), false);
		open.run();
		waitFor(() -> pane.getLocation().getPath().equals(dir.resolve("root")) && !pane.getContext().isBusy());
		assertEquals("sub", pane.getContext().getEntry().getName(), "the folder we came from is selected");
	}

	/**	A folder of a file system that tells no size (/proc) is listed, without free space.	*/
	@Test
	void folderOfAFileSystemWithoutSizeIsListed() throws Exception
	{
		Path virtual = Path.of("/proc/sys");
		assumeTrue(Files.isDirectory(virtual) && Files.getFileStore(virtual).getTotalSpace() == 0);
		assertFalse(LocalFile.of(virtual).openStream().getItems().isEmpty());
	}

	/**	A folder whose entries' full paths pass 4096 bytes is listed: it failed whole ('Can't read') and the pane went to the folder above.	*/
	@Test
	void deepFolderIsListed() throws Exception
	{
		Path deep = dir;
		while (deep.toString().length() < 3900)
			deep = Files.createDirectory(deep.resolve("d".repeat(200)));
		new ProcessBuilder("mkdir", "e".repeat(250)).directory(deep.toFile()).start().waitFor();	// by name: its full path is too long
		assertEquals("e".repeat(250), ((List<ArchiveEntry2>)LocalFile.of(deep).openStream().getItems()).getLast().getName());
		new ProcessBuilder("rmdir", "e".repeat(250)).directory(deep.toFile()).start().waitFor();	// the temporary folder's cleanup can't reach it
	}

	/**	A listed name not valid UTF-8 (a\xff) resolves to its file: rename, delete, copy and open failed with 'no such file'.	*/
	@Test
	void nameNotValidUtf8ResolvesToItsFile() throws Exception
	{
		new ProcessBuilder("sh", "-c", "touch \"$(printf 'a\\377')\"").directory(dir.toFile()).start().waitFor();
		LocalFile local = LocalFile.of(dir);
		assertTrue(Files.exists(local.resolvePath(((List<ArchiveEntry2>)local.openStream().getItems()).getLast())));
	}

	/**	A copy keeps a name not valid UTF-8 (d\xff/a\xfe): it was written as its text, d\uFFFD/a\uFFFD (bytes EF BF BD).	*/
	@Test
	void copyKeepsANameNotValidUtf8() throws Exception
	{
		new ProcessBuilder("sh", "-c", "mkdir \"$(printf 'd\\377')\" && touch \"$(printf 'd\\377/a\\376')\"").directory(dir.toFile()).start().waitFor();
		Path source;
		try (var list = Files.list(dir))
		{
			source = list.filter(path -> path.getFileName().toString().startsWith("d")).findFirst().orElseThrow();
		}
		Path target = Files.createDirectories(dir.resolve("target"));
		StreamCopier.copyAll(Set.of(source), null, new FileCopier(target, new FileOperations(Runnable::run), NO_PROGRESS, CancelCheck.NONE, handler), CancelCheck.NONE, handler);
		assertEquals(0, new ProcessBuilder("sh", "-c", "test -f \"$(printf 'target/d\\377/a\\376')\"").directory(dir.toFile()).start().waitFor());
	}

	/**	A click in the path bar on a folder named not valid UTF-8 goes there: it went to the folder above ('Can't read file system').	*/
	@Test
	void pathBarFindsAFolderNamedNotValidUtf8() throws Exception
	{
		new ProcessBuilder("sh", "-c", "mkdir -p \"$(printf 'd\\377')/sub\"").directory(dir.toFile()).start().waitFor();
		Path sub;
		try (var list = Files.list(dir))
		{
			sub = list.findFirst().orElseThrow().resolve("sub");
		}
		assertTrue(Files.isDirectory(new AbsoluteLocation(sub).resolve(sub.getParent().toString()).getPath()));
	}

	@Test
	void directoriesMixWithFilesWhenNotSortedFirst() throws Exception
	{
		window.settings.getUiSettings().setSortDirectoriesBeforeFiles(false);
		window.open();
		assertEquals(List.of("..", "a.txt", "sub"), show(dir.resolve("root")).getItems().stream().map(ArchiveEntry2::getName).toList());
	}

	@Test
	void namesSortWithNumbersByValue() throws Exception
	{
		Files.writeString(dir.resolve("root/a10.txt"), "");
		Files.writeString(dir.resolve("root/A9.txt"), "");
		window.open();
		assertEquals(List.of("..", "sub", "a.txt", "A9.txt", "a10.txt"), show(dir.resolve("root")).getItems().stream().map(ArchiveEntry2::getName).toList());
	}

	/**	A file name holding a tab (tab<TAB>name.txt) shows a gap there: it was drawn as 'tabname.txt', as a file of that name.	*/
	@Test
	void nameWithATabShowsItsGap()
	{
		TextColumn column = new TextColumn(ColumnType.Name)
		{
			@Override
			protected String formatValue(ArchiveEntry2 item)
			{
				return item.getName();
			}
		};
		assertTrue(drawnWidth(column, "tab\tname.txt") > drawnWidth(column, "tabname.txt") + 10);
	}

	/**	How wide the column draws the name, which it measures as wide at least.	*/
	private int drawnWidth(TextColumn column, String name)
	{
		org.eclipse.swt.graphics.Image image = new org.eclipse.swt.graphics.Image(display, 400, 30);
		org.eclipse.swt.graphics.GC gc = new org.eclipse.swt.graphics.GC(image);
		gc.setBackground(display.getSystemColor(SWT.COLOR_WHITE));
		gc.fillRectangle(0, 0, 400, 30);
		gc.setForeground(display.getSystemColor(SWT.COLOR_BLACK));
		column.measureColumn(List.of(ArchiveEntry2.create(name)), 0, 0, 0, 30, 0, gc);
		column.drawText(name, 0, 0, 30, gc);
		gc.dispose();
		org.eclipse.swt.graphics.ImageData data = image.getImageData();
		image.dispose();
		int right = 0;
		for (int x = 0; x < 400; x++)
			for (int y = 0; y < 30; y++)
				if (data.getPixel(x, y) != data.getPixel(399, 29))
					right = x + 1;
		assertTrue(right <= column.width, "measured as wide as drawn");
		return right;
	}

	/**	With extensions in a column of their own the names sort as that column shows them: 'a-2' came before 'a'.	*/
	@Test
	void namesSortWithoutTheirExtensionInItsOwnColumn() throws Exception
	{
		Files.writeString(dir.resolve("root/a-2.txt"), "");
		window.settings.getUiSettings().setShowExtensionSeparately(true);
		window.open();
		assertEquals(List.of("..", "sub", "a.txt", "a-2.txt"), show(dir.resolve("root")).getItems().stream().map(ArchiveEntry2::getName).toList());
	}

	/**	The Any Directory popup offers a folder whose name is decomposed (NFD) under its own name: it was missing.	*/
	@Test
	void anyDirectoryListsADecomposedName() throws Exception
	{
		Path nfd = Files.createDirectories(dir.resolve("de\u0301"));
		assertEquals(List.of(nfd), FileUtil.listFileNames(dir).stream().filter(p -> p.equals(nfd)).toList());
	}

	/**	A file path typed into the Any Directory popup goes to its folder, with the file selected.	*/
	@Test
	void anyDirectoryGoesToATypedFilesFolder() throws Exception
	{
		FilePane pane = show(dir.resolve("root/sub"));
		List<Object> found = new ArrayList<>();
		DirectoryCompleter completer = new DirectoryCompleter(pane, null);
		completer.completeInput(dir.resolve("root/a.txt").toString(), new CompletionCallback()
		{
			@Override
			public void complete(List<Object> items, Object selected)
			{
				found.addAll(items);
			}

			@Override
			public void noMatches()
			{
			}
		});
		completer.createAction(found.getFirst(), null).run();
		waitFor(() -> pane.getLocation().getPath().equals(dir.resolve("root")) && !pane.getContext().isBusy());
		assertEquals("a.txt", pane.getContext().getEntry().getName());
	}

	/**	A link to nothing typed into the Any Directory popup is offered, as a file is: it offered nothing.	*/
	@Test
	void anyDirectoryOffersATypedLinkToNothing() throws Exception
	{
		Path link = Files.createSymbolicLink(dir.resolve("root/gone"), Path.of("missing"));
		assertEquals(link, ((DirectoryItem)anyDirectory(link.toString()).getFirst()).path);
	}

	/**	A path pasted into the Any Directory popup from a terminal, a line break at its end, is offered: it offered nothing.	*/
	@Test
	void anyDirectoryTakesAPastedPathEndingInALineBreak() throws Exception
	{
		assertEquals(dir.resolve("root/sub"), ((DirectoryItem)anyDirectory(dir.resolve("root/sub") + "\n").getFirst()).path);
	}

	/**	A path pasted into the Any Directory popup with quotes around it ("/a b/x.txt") is offered: it offered nothing.	*/
	@Test
	void anyDirectoryTakesAPathInQuotes() throws Exception
	{
		assertEquals(dir.resolve("root/a.txt"), ((DirectoryItem)anyDirectory("\"" + dir.resolve("root/a.txt") + "\"").getFirst()).path);
	}

	private List<Object> anyDirectory(String typed) throws Exception
	{
		List<Object> found = new ArrayList<>();
		new DirectoryCompleter(show(dir.resolve("root")), null).completeInput(typed, new CompletionCallback()
		{
			@Override
			public void complete(List<Object> items, Object selected)
			{
				found.addAll(items);
			}

			@Override
			public void noMatches()
			{
			}
		});
		return found;
	}

	/**	"~/" typed into the Any Directory popup offers the home folder first: it offered nothing.	*/
	@Test
	void anyDirectoryTakesTildeForTheHomeFolder() throws Exception
	{
		List<Object> found = new ArrayList<>();
		new DirectoryCompleter(show(dir.resolve("root")), null).completeInput("~/", new CompletionCallback()
		{
			@Override
			public void complete(List<Object> items, Object selected)
			{
				found.addAll(items);
			}

			@Override
			public void noMatches()
			{
			}
		});
		assertEquals(Path.of(Config.USER_HOME), ((DirectoryItem)found.getFirst()).path);
	}

	/**	Zips keep even seconds: a file and a copy whose time differs by less than 2 seconds count as equal.	*/
	@Test
	void compareMarksFilesOfTheSameSecondEqual() throws Exception
	{
		Files.setLastModifiedTime(dir.resolve("root/a.txt"), FileTime.fromMillis(1_600_000_001_532L));
		Files.writeString(Files.createDirectories(dir.resolve("other")).resolve("a.txt"), "A");
		Files.setLastModifiedTime(dir.resolve("other/a.txt"), FileTime.fromMillis(1_600_000_000_000L));
		FilePane right = window.getPane(true);
		right.navigate(LocalFile.of(dir.resolve("other")), false);
		waitFor(() -> right.getLocation().getPath().equals(dir.resolve("other")) && !right.getContext().isBusy());
		FilePane left = show(dir.resolve("root"));
		assertTrue(left.getItems().stream().filter(e -> e.getName().equals("a.txt")).findFirst().orElseThrow().isIdentical());
	}

	/**	A file that another window wrote (a directory compare's synchronize) while the file manager was in the background is listed once it is active again.	*/
	@Test
	void activeAgainListsWhatAnotherWindowWrote() throws Exception
	{
		FilePane pane = show(dir.resolve("root"));
		Files.writeString(dir.resolve("root/synchronized.txt"), "S");
		window.getShell().notifyListeners(SWT.Activate, new org.eclipse.swt.widgets.Event());
		waitFor(() -> pane.getItems().stream().anyMatch(e -> e.getName().equals("synchronized.txt")));
	}

	/**	A find result revealed from Find Files, the file manager then active again, is selected in its folder; the row of the entry selected before was.	*/
	@Test
	void revealedFindResultIsSelectedOnceActiveAgain() throws Exception
	{
		FilePane pane = show(dir.resolve("root"));
		new Explorer(pane).reveal(dir.resolve("root/sub/b.txt"), pane, window.runner.getOwner(), null);
		waitFor(() -> pane.getLocation().getPath().equals(dir.resolve("root/sub")));
		window.getShell().notifyListeners(SWT.Activate, new org.eclipse.swt.widgets.Event());
		waitFor(() -> !pane.getContext().isBusy());
		assertEquals("b.txt", pane.getContext().getEntry().getName());
	}

	@Test
	void titleShowsTheActivePanesFolderUnlessTurnedOff() throws Exception
	{
		show(dir.resolve("root"));
		assertEquals(dir.resolve("root") + " - File Manager", window.getShell().getText());
		window.settings.getUiSettings().setShowDirectoryInTitle(false);
		window.updateTitle();
		assertEquals("File Manager", window.getShell().getText());
	}

	@Test
	void sideUsedLastIsActiveAgainAtOpen() throws Exception
	{
		window.getShell().dispose();
		AppSettings2 state = window.settings.getContext().getSettings().getFileManagerState();
		state.setLastUsedRight(true);
		state.getRightDir().setLastDir(dir.resolve("root"));
		window = new FileManagerWindow(window.settings, window.dateFormat);
		window.open();
		waitFor(() -> !window.getPane(true).getItems().isEmpty());
		assertEquals(dir.resolve("root") + " - File Manager", window.getShell().getText());
	}

	@Test
	void panesFollowTheHiddenFilesAndPanelColorsPreferences() throws Exception
	{
		Files.writeString(dir.resolve("root/.hidden"), "H");
		window.settings.getUiSettings().setShowHiddenFiles(false);
		assertEquals(List.of("..", "sub", "a.txt"), show(dir.resolve("root")).getItems().stream().map(ArchiveEntry2::getName).toList());
		ColorScheme2 colors = window.settings.getUiSettings().getColors();
		colors.setBackground(new Color(255, 255, 192));
		FileTableView table = new FileTableView(new FileListModel(colors, window.icons), window.getShell());
		assertEquals(new RGB(255, 255, 192), table.theme.getBackground(false).getRGB());
	}

	/**	Parent Directory out of a hidden folder while hidden files are not shown lists the parent: it failed to select the folder left out.	*/
	@Test
	void parentOfAHiddenFolderIsShownWithHiddenFilesOff() throws Exception
	{
		window.settings.getUiSettings().setShowHiddenFiles(false);
		FilePane pane = show(Files.createDirectories(dir.resolve("root/.hid")));
		pane.navigate(pane.getLocation().getParent(), false);
		waitFor(() -> pane.getLocation().getPath().equals(dir.resolve("root")) && !pane.getContext().isBusy());
		assertEquals(dir.resolve("root") + " - File Manager", window.getShell().getText());
	}

	/**	A click on a folder above in the path bar selects the folder left there, as Backspace does (it selected '..').	*/
	@Test
	void pathBarSelectsTheFolderLeft() throws Exception
	{
		FilePane pane = show(dir.resolve("root/sub"));
		PathTextView bar = new PathTextView(pane, window.getShell());
		bar.setPath(pane.getLocation());
		bar.navigateTo(dir + "/");
		waitFor(() -> pane.getLocation().getPath().equals(dir) && !pane.getContext().isBusy());
		assertEquals("root", pane.getContext().getEntry().getName());
	}

	/**	The path bar of a path longer than it shows the path's end, the pane's folder, also once the window is made narrower; it showed the start, cut off before that folder.	*/
	@Test
	void pathBarShowsTheEndOfALongPath() throws Exception
	{
		window.open();
		FilePane pane = show(Files.createDirectories(dir.resolve("root/" + "a-rather-long-folder-name/".repeat(6) + "last")));
		org.eclipse.swt.custom.StyledText bar = controls((org.eclipse.swt.widgets.Composite)pane.getControl()).stream()
			.filter(org.eclipse.swt.custom.StyledText.class::isInstance).map(org.eclipse.swt.custom.StyledText.class::cast).findFirst().orElseThrow();
		for (int width : new int[] { 1000, 600 })
		{
			window.getShell().setSize(width, 640);
			window.getShell().layout(true, true);
			assertTrue(bar.getLocationAtOffset(bar.getCharCount()).x <= bar.getClientArea().width, "'last' in view at " + width);
		}
	}

	/**	A folder that a zip holds no entry for shows no modified time (not 1/1/70); a file of 1/1/70 shows it.	*/
	@Test
	void archiveFolderWithoutEntryShowsNoTime() throws Exception
	{
		try (java.util.zip.ZipOutputStream out = new java.util.zip.ZipOutputStream(Files.newOutputStream(dir.resolve("d.zip"))))
		{
			out.putNextEntry(new java.util.zip.ZipEntry("sub/b.txt"));
		}
		List<ArchiveEntry2> items = window.openers.tryOpen(dir.resolve("d.zip"), false).openStream().getItems();
		ArchiveEntry2 sub = items.stream().filter(e -> e.getName().equals("sub")).findFirst().orElseThrow();
		TimeColumn column = new TimeColumn(new FileListModel(window.settings.getUiSettings().getColors(), window.icons));
		assertEquals("", column.getCellText(sub));
		Files.setLastModifiedTime(Files.createFile(dir.resolve("old.txt")), FileTime.fromMillis(0));	// a file of 1/1/70 shows its time
		LocalFile local = LocalFile.of(dir);
		local.setName("old.txt");
		assertFalse(column.getCellText(local.openStream().getContent()).isEmpty());
	}

	/**	A dot name in an archive is hidden, as a local one is: 'Show hidden files' off still listed it.	*/
	@Test
	void archiveDotNameIsHidden() throws Exception
	{
		try (java.util.zip.ZipOutputStream out = new java.util.zip.ZipOutputStream(Files.newOutputStream(dir.resolve("h.zip"))))
		{
			out.putNextEntry(new java.util.zip.ZipEntry(".git/x"));
		}
		List<ArchiveEntry2> items = window.openers.tryOpen(dir.resolve("h.zip"), false).openStream().getItems();
		assertTrue(items.stream().filter(e -> e.getName().equals(".git")).findFirst().orElseThrow().isHidden());
	}

	@Test
	void lockPinsThePaneToItsFolderUntilUnlocked() throws Exception
	{
		FilePane pane = show(dir.resolve("root"));
		Control table = find(pane.getControl());
		press(table, SWT.CTRL | SWT.SHIFT, 'l');
		press(table, SWT.CTRL, 'l');
		assertTrue(pane.getContext().getOperation().isLocked());
		pane.navigate(LocalFile.of(dir.resolve("root/sub")), false);
		assertEquals(dir.resolve("root"), pane.getLocation().getPath(), "locked pane stays");
		press(table, SWT.CTRL | SWT.SHIFT, 'l');
		assertFalse(pane.getContext().getOperation().isLocked());
		pane.navigate(LocalFile.of(dir.resolve("root/sub")), false);
		waitFor(() -> pane.getLocation().getPath().equals(dir.resolve("root/sub")) && !pane.getContext().isBusy());
	}

	/**	A key set in accelerators.yml replaces the pane's own key of that action.	*/
	@Test
	void acceleratorsYmlKeyReplacesThePaneKey() throws Exception
	{
		window.getShell().dispose();
		AppContext context = AppContext.create(dir.resolve("app"), dir.resolve("app"), dir.resolve("config"));
		SettingsNode node = new SettingsFile(dir.resolve("keys.yml"), new StoreFactory(), new TreeSet<>()) {}.store;
		AppSettings settings = new AppSettings(node, context);
		ToolRegistry keys = new ToolRegistry("global", node);
		keys.put(ActionId.of("fileManager-ParentDirectory"), ChangeLocation.of(SWT.CTRL, 'u'));
		settings.initialize(keys, context);
		window = new FileManagerWindow(settings, new DateFormatSettings(node.getNode("dateFormat")));
		FilePane pane = show(dir.resolve("root/sub"));
		Control table = find(pane.getControl());
		press(table, 0, (char)SWT.BS);
		assertEquals(dir.resolve("root/sub"), pane.getLocation().getPath(), "Backspace no longer goes up");
		press(table, SWT.CTRL, 'u');
		waitFor(() -> pane.getLocation().getPath().equals(dir.resolve("root")));
	}

	/**	A pane key that accelerators.yml gives to another action is shown at that action only (the menu showed it at both).	*/
	@Test
	@SuppressWarnings("unchecked")
	void keyTakenInAcceleratorsYmlIsShownAtOneActionOnly() throws Exception
	{
		window.getShell().dispose();
		AppContext context = AppContext.create(dir.resolve("app"), dir.resolve("app"), dir.resolve("config"));
		SettingsNode node = new SettingsFile(dir.resolve("keys.yml"), new StoreFactory(), new TreeSet<>()) {}.store;
		AppSettings settings = new AppSettings(node, context);
		ToolRegistry keys = new ToolRegistry("global", node);
		keys.put(ActionId.of("fileManager-Refresh"), ChangeLocation.of(0, SWT.F2));	// Rename's key
		keys.put(ActionId.of("fileManager-Rename"), ChangeLocation.of(SWT.CTRL, 'g'));	// Any Directory's key
		settings.initialize(keys, context);
		window = new FileManagerWindow(settings, new DateFormatSettings(node.getNode("dateFormat")));
		FilePane pane = show(dir.resolve("root"));
		java.lang.reflect.Field field = FilePane.class.getDeclaredField("menu");
		field.setAccessible(true);
		java.util.Map<String, String> shown = new java.util.HashMap<>();
		for (AbstractAction action : (List<AbstractAction>)field.get(pane))
			if (action != null && action.getLocation() != null)
				assertEquals(null, shown.put(action.getLocation().getLabel(), action.getLabel()), action.getLocation().getLabel());
		assertEquals("Refresh", shown.get("F2"));
		assertEquals("Rename...", shown.get("Ctrl+G"));
	}

	/**	A tool's key runs the tool as the preferences' OK left it (it ran the tool as it was when the window opened).	*/
	@Test
	void toolKeyRunsTheToolAsEditedInThePreferences() throws Exception
	{
		window.getShell().dispose();
		AppContext context = AppContext.create(dir.resolve("app"), dir.resolve("app"), dir.resolve("config"));
		SettingsNode node = new SettingsFile(dir.resolve("keys.yml"), new StoreFactory(), new TreeSet<>()) {}.store;
		AppSettings settings = new AppSettings(node, context);
		ToolRegistry keys = new ToolRegistry("global", node);
		settings.initialize(keys, context);
		ToolEntry tool = new ToolEntry(null, "Touch", "*", "/usr/bin/touch", "${filePath}.old", null);
		settings.getTools().setTools(List.of(tool));
		keys.put(tool.getToolId(), ChangeLocation.of(SWT.CTRL, 'j'));
		window = new FileManagerWindow(settings, new DateFormatSettings(node.getNode("dateFormat")));
		window.open();
		FilePane pane = show(dir.resolve("root"));
		java.lang.reflect.Field field = FilePane.class.getDeclaredField("table");
		field.setAccessible(true);
		((FileTableView)field.get(pane)).setSelection(true, pane.getItems().get(2));	// .., sub, a.txt
		settings.getTools().setTools(List.of(new ToolEntry(tool.toolId, "Touch", "*", "/usr/bin/touch", "${filePath}.new", null)));
		window.refresh();	// as the preferences' OK does
		waitFor(() -> !pane.getContext().isBusy());
		press(find(pane.getControl()), SWT.CTRL, 'j');
		waitFor(() -> Files.exists(dir.resolve("root/a.txt.new")));
		assertFalse(Files.exists(dir.resolve("root/a.txt.old")));
	}

	/**	A tool with a working directory of its own runs there (it ran in the pane's folder).	*/
	@Test
	void toolRunsInItsWorkingDirectory() throws Exception
	{
		Files.createDirectories(dir.resolve("wd"));
		ToolEntry tool = new ToolEntry(null, "Where", "*", "/bin/sh", "-c \"pwd > $0\" ${filePath}.wd", dir.resolve("wd").toString());
		FilePane pane = show(dir.resolve("root"));
		java.lang.reflect.Field field = FilePane.class.getDeclaredField("table");
		field.setAccessible(true);
		((FileTableView)field.get(pane)).setSelection(true, pane.getItems().get(2));	// .., sub, a.txt
		window.settings.getTools().setTools(List.of(tool));
		window.refresh();
		waitFor(() -> !pane.getContext().isBusy());
		field = FilePane.class.getDeclaredField("menu");
		field.setAccessible(true);
		((List<AbstractAction>)field.get(pane)).stream().filter(action -> action != null && "Where".equals(action.getLabel())).findFirst().orElseThrow().run();
		waitFor(() -> dir.resolve("root/a.txt.wd").toFile().length() > 0);
		assertEquals(dir.resolve("wd").toRealPath().toString(), Files.readString(dir.resolve("root/a.txt.wd")).strip());
	}

	/**	A favourite '1 ...' is reached by Shift+1 on AZERTY too, where that key's code is '&' (it did nothing).	*/
	@Test
	void favoriteDigitKeyWorksOnAzerty() throws Exception
	{
		window.settings.getFavorites().setFavorites(List.of(new Favorite("1 Sub", dir.resolve("root/sub"))));
		FilePane pane = show(dir.resolve("root"));
		org.eclipse.swt.widgets.Event event = new org.eclipse.swt.widgets.Event();
		event.stateMask = SWT.SHIFT;
		event.keyCode = '&';
		event.character = '1';
		find(pane.getControl()).notifyListeners(SWT.KeyDown, event);
		waitFor(() -> pane.getLocation().getPath().equals(dir.resolve("root/sub")));
	}

	/**	The pane's file list, where its keys go.	*/
	private static Control find(Control control)
	{
		if (control instanceof ChildComposite)
			return control;
		for (Control child : control instanceof org.eclipse.swt.widgets.Composite c ? c.getChildren() : new Control[0])
		{
			Control found = find(child);
			if (found != null)
				return found;
		}
		return null;
	}

	/**	Waits for the shell that matches.	*/
	private Shell shell(java.util.function.Predicate<Shell> match) throws InterruptedException
	{
		Shell[] found = new Shell[1];
		waitFor(() -> (found[0] = java.util.Arrays.stream(display.getShells()).filter(match).findFirst().orElse(null)) != null);
		return found[0];
	}

	private static void press(Control control, int modifiers, int key)
	{
		org.eclipse.swt.widgets.Event event = new org.eclipse.swt.widgets.Event();
		event.stateMask = modifiers;
		event.keyCode = key;
		control.notifyListeners(SWT.KeyDown, event);
	}

	@Test
	void copyAndMoveFilesWithTargetExistsAndPermissionDenied() throws Exception
	{
		FilePane pane = show(dir.resolve("root"), "sub", "a.txt");
		Path target = Files.createDirectories(dir.resolve("target"));
		FileOperations fileOps = new FileOperations(Runnable::run);
		Files.setLastModifiedTime(dir.resolve("root/a.txt"), FileTime.fromMillis(1_000_000_000_000L));
		Files.setLastModifiedTime(dir.resolve("root/sub"), FileTime.fromMillis(1_000_000_000_000L));
		Files.setPosixFilePermissions(dir.resolve("root/a.txt"), PosixFilePermissions.fromString("rw-r-----"));
		ScanTarget files = pane.getLocation().getFileSystem();
		assertTrue(files.scanTree(pane.getContext().getSelection(), target, true, fileOps, NO_PROGRESS, CancelCheck.NONE, handler));
		assertEquals("C", Files.readString(target.resolve("sub/deep/c.txt")));
		assertEquals(1_000_000_000_000L, Files.getLastModifiedTime(target.resolve("a.txt")).toMillis());
		assertEquals(1_000_000_000_000L, Files.getLastModifiedTime(target.resolve("sub")).toMillis(), "a folder keeps its time once filled");
		assertEquals("rw-r-----", PosixFilePermissions.toString(Files.getPosixFilePermissions(target.resolve("a.txt"))));
		Files.writeString(target.resolve("a.txt"), "changed");
		files.scanTree(pane.getContext().getSelection(), target, true, fileOps, NO_PROGRESS, CancelCheck.NONE, handler);
		assertTrue(errors.contains("askOverwriteOptions " + dir.resolve("root/a.txt") + " " + target.resolve("a.txt")), errors.toString());
		assertEquals("changed", Files.readString(target.resolve("a.txt")), "skipped");

		Path moved = Files.createDirectories(dir.resolve("moved/sub")).getParent();	// a folder moves into one of its name without a question
		Set<Path> sources = Set.of(target.resolve("sub"), target.resolve("a.txt"));
		FileCopier copier = new FileCopier(moved, fileOps, NO_PROGRESS, CancelCheck.NONE, handler);
		assertTrue(MoveTransfer.run(sources, null, moved, copier, fileOps, CancelCheck.NONE, handler));
		assertEquals(Set.of(), names(target));
		assertEquals(Set.of("a.txt", "sub"), names(moved));
		Files.writeString(Files.createDirectories(target.resolve("sub")).resolve("b.txt"), "kept");	// skipped in the merge: stays
		assertTrue(MoveTransfer.run(Set.of(target.resolve("sub")), null, moved, copier, fileOps, CancelCheck.NONE, handler));
		assertEquals("kept", Files.readString(target.resolve("sub/b.txt")));

		Path readOnly = Files.createDirectories(dir.resolve("readOnly"));
		Files.setPosixFilePermissions(readOnly, PosixFilePermissions.fromString("r-xr-xr-x"));
		Path denied = Files.isWritable(readOnly) ? Path.of("/sys") : readOnly;
		errors.clear();
		assertFalse(StreamCopier.copyAll(Set.of(moved.resolve("a.txt")), null,
			new FileCopier(denied, fileOps, NO_PROGRESS, CancelCheck.NONE, handler), CancelCheck.NONE, handler));
		assertTrue(errors.getFirst().startsWith("onCopyFailed " + moved.resolve("a.txt")), errors.toString());
	}

	/**	A move into a link to the files' own folder leaves them there: it asked to overwrite each with itself.	*/
	@Test
	void moveIntoItsOwnFolderByALinkAsksNothing() throws Exception
	{
		Path link = Files.createSymbolicLink(dir.resolve("rootLink"), dir.resolve("root"));
		FileOperations fileOps = new FileOperations(Runnable::run);
		FileCopier copier = new FileCopier(link, fileOps, NO_PROGRESS, CancelCheck.NONE, handler);
		assertTrue(MoveTransfer.run(Set.of(dir.resolve("root/a.txt"), dir.resolve("root/sub")), null, link, copier, fileOps, CancelCheck.NONE, handler));
		assertEquals(List.of(), errors);
		assertEquals("A", Files.readString(dir.resolve("root/a.txt")));
	}

	/**	A file of 1965 with a fraction of a second keeps its time when copied: it got 1/1/70.	*/
	@Test
	void copyKeepsATimeBefore1970() throws Exception
	{
		new ProcessBuilder("touch", "-d", "1965-03-01 12:00:00.5Z", dir.resolve("root/a.txt").toString()).start().waitFor();	// the JDK itself sets such a time as 1/1/70
		Path target = Files.createDirectories(dir.resolve("target"));
		assertTrue(LocalFile.of(dir.resolve("root")).getFileSystem().scanTree(Set.of(dir.resolve("root/a.txt")), target, true, new FileOperations(Runnable::run),
			NO_PROGRESS, CancelCheck.NONE, handler));
		assertEquals(java.time.Instant.parse("1965-03-01T12:00:00Z"), Files.getLastModifiedTime(target.resolve("a.txt")).toInstant());
	}

	/**	A shared folder (rwxrwsr-x) keeps its setgid bit when copied, as cp -a and mv keep it: the copy was rwxrwxr-x.	*/
	@Test
	void copyKeepsTheSetgidBitOfAFolder() throws Exception
	{
		Files.setAttribute(dir.resolve("root/sub"), "unix:mode", 02775);
		Path target = Files.createDirectories(dir.resolve("target"));
		assertTrue(LocalFile.of(dir.resolve("root")).getFileSystem().scanTree(Set.of(dir.resolve("root/sub")), target, true, new FileOperations(Runnable::run),
			NO_PROGRESS, CancelCheck.NONE, handler));
		assertEquals(02775, (Integer)Files.getAttribute(target.resolve("sub"), "unix:mode") & 07777);
	}

	/**	Copy or Move of a link onto the file it points to leaves the file: Overwrite replaced it by a link to itself.	*/
	@Test
	void linkOntoTheFileItPointsToKeepsTheFile() throws Exception
	{
		Path link = Files.createSymbolicLink(Files.createDirectories(dir.resolve("links")).resolve("a.txt"), dir.resolve("root/a.txt"));
		FileOperations fileOps = new FileOperations(Runnable::run);
		LocalFile.of(dir.resolve("links")).getFileSystem().scanTree(Set.of(link), dir.resolve("root"), true, fileOps, NO_PROGRESS, CancelCheck.NONE, handler);
		MoveTransfer.run(Set.of(link), null, dir.resolve("root"), new FileCopier(dir.resolve("root"), fileOps, NO_PROGRESS, CancelCheck.NONE, handler), fileOps, CancelCheck.NONE, handler);
		assertEquals("A", Files.readString(dir.resolve("root/a.txt")));
		assertTrue(errors.get(0).startsWith("onCopyFailed " + link) && errors.get(1).startsWith("onMoveFailed " + link), errors.toString());
	}

	/**	Stop in a move overwriting a file on another file system stops it: the file was moved in one call, Stop doing nothing.	*/
	@Test
	void moveOverwritingOnAnotherFileSystemStops() throws Exception
	{
		Path shm = Path.of("/dev/shm");
		assumeTrue(Files.isWritable(shm) && !Files.getFileStore(shm).equals(Files.getFileStore(dir)));
		Path target = Files.createTempDirectory(shm, "move");
		Files.writeString(target.resolve("a.txt"), "old");
		ErrorHandler overwrite = (ErrorHandler)Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[] { ErrorHandler.class },
			(proxy, method, args) -> method.getName().equals("onFileExists") ? CopyResult.OK : method.invoke(handler, args));
		CancelCheck stop = new CancelCheck() { @Override public boolean isCancelled() { return !Files.exists(target.resolve("a.txt")); } };	// Stop pressed once it began
		FileOperations fileOps = new FileOperations(Runnable::run);
		assertFalse(MoveTransfer.run(Set.of(dir.resolve("root/a.txt")), null, target, new FileCopier(target, fileOps, NO_PROGRESS, stop, overwrite), fileOps, stop, overwrite));
		assertEquals("A", Files.readString(dir.resolve("root/a.txt")));
		fileOps.deleteRecursively(target);
	}

	/**	A pipe is named in a read error: reading it waited for a writer without end, and the copy hung.	*/
	@Test
	void copyOfAPipeShowsTheError() throws Exception
	{
		Path pipe = dir.resolve("pipe");
		new ProcessBuilder("mkfifo", pipe.toString()).start().waitFor();
		FileCopier copier = new FileCopier(Files.createDirectories(dir.resolve("target")), new FileOperations(Runnable::run), NO_PROGRESS, CancelCheck.NONE, handler);
		assertFalse(org.junit.jupiter.api.Assertions.assertTimeoutPreemptively(java.time.Duration.ofSeconds(10),
			() -> StreamCopier.copyAll(Set.of(pipe), null, copier, CancelCheck.NONE, handler)));
		assertTrue(errors.getFirst().startsWith("onReadFailed " + pipe), errors.toString());
	}

	/**	A file whose reading fails (/sys and /proc files: Input/output error) is named in a read error: it said 'Creating the file ... failed'.	*/
	@Test
	void fileFailingToReadShowsAReadError() throws Exception
	{
		FileCopier copier = new FileCopier(Files.createDirectories(dir.resolve("target")), new FileOperations(Runnable::run), NO_PROGRESS, CancelCheck.NONE, handler);
		StreamCopier.copyAll(Set.of(Path.of("/proc/self/mem")), null, copier, CancelCheck.NONE, handler);
		assertTrue(errors.getFirst().startsWith("onReadFailed /proc/self/mem"), errors.toString());
	}

	/**	A folder that can't be made (a file in the way) is asked about once and its files are left out: each asked again, failing.	*/
	@Test
	void folderThatCannotBeMadeIsAskedOnce() throws Exception
	{
		Files.writeString(Files.createDirectories(dir.resolve("target")).resolve("sub"), "in the way");
		ErrorHandler goOn = (ErrorHandler)Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[] { ErrorHandler.class }, (proxy, method, args) ->
			method.isDefault() ? java.lang.reflect.InvocationHandler.invokeDefault(proxy, method, args)
				: method.getName().equals("onCreateDirFailed") ? errors.add("onCreateDirFailed " + args[0]) : method.invoke(handler, args));
		assertTrue(StreamCopier.copyAll(Set.of(dir.resolve("root/sub")), null, new FileCopier(dir.resolve("target"), new FileOperations(Runnable::run),
			NO_PROGRESS, CancelCheck.NONE, goOn), CancelCheck.NONE, goOn));
		assertEquals(List.of("onCreateDirFailed " + dir.resolve("target/sub")), errors);
	}

	/**	A target folder replaced by a file since it was listed is asked about once: it was asked again at each entry to copy into it.	*/
	@Test
	void targetReplacedByAFileIsAskedOnce() throws Exception
	{
		Path target = Files.writeString(dir.resolve("target"), "in the way");
		ErrorHandler goOn = (ErrorHandler)Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[] { ErrorHandler.class }, (proxy, method, args) ->
			method.isDefault() ? java.lang.reflect.InvocationHandler.invokeDefault(proxy, method, args)
				: method.getName().equals("onCreateDirFailed") ? errors.add("onCreateDirFailed " + args[0]) : method.invoke(handler, args));
		assertTrue(StreamCopier.copyAll(Set.of(dir.resolve("root/sub"), dir.resolve("root/a.txt")), dir.resolve("root"), new FileCopier(target,
			new FileOperations(Runnable::run), NO_PROGRESS, CancelCheck.NONE, goOn), CancelCheck.NONE, goOn));
		assertEquals(List.of("onCreateDirFailed " + target), errors);
	}

	/**	One copier takes folder after folder, as a move of several folders to another file system does ('Check failed' at the second).	*/
	@Test
	void copierTakesFolderAfterFolder() throws Exception
	{
		Files.writeString(Files.createDirectories(dir.resolve("d1")).resolve("a"), "a");
		Files.writeString(Files.createDirectories(dir.resolve("d2")).resolve("b"), "b");
		FileCopier copier = new FileCopier(Files.createDirectories(dir.resolve("target")), new FileOperations(Runnable::run), NO_PROGRESS, CancelCheck.NONE, handler);
		for (String folder : List.of("d1", "d2"))
			assertTrue(StreamCopier.copyAll(Set.of(dir.resolve(folder)), null, copier, CancelCheck.NONE, handler));
		assertEquals("b", Files.readString(dir.resolve("target/d2/b")));
	}

	/**	Stop in an operation's progress dialog is enabled and ends the running task.	*/
	@Test
	void stopEndsARunningCopy() throws Exception
	{
		window.open();
		java.util.concurrent.atomic.AtomicBoolean stopped = new java.util.concurrent.atomic.AtomicBoolean();
		window.runner.run("Copy", (progress, cancel) ->
		{
			for (long end = System.currentTimeMillis() + 10000; !cancel.isCancelled() && System.currentTimeMillis() < end; )
				Sleeper.sleep(10);
			stopped.set(cancel.isCancelled());
			return null;
		});
		List<Button> stop = new ArrayList<>();
		waitFor(() -> java.util.Arrays.stream(display.getShells()).anyMatch(s -> "Copy".equals(s.getText()) && addStop(s, stop)));
		waitFor(() -> stop.getFirst().isEnabled());
		stop.getFirst().notifyListeners(SWT.Selection, new org.eclipse.swt.widgets.Event());
		waitFor(stopped::get);
	}

	private static boolean addStop(org.eclipse.swt.widgets.Composite parent, List<Button> into)
	{
		for (Control child : parent.getChildren())
			if (child instanceof Button b && "Stop".equals(b.getText()) ? into.add(b) : child instanceof org.eclipse.swt.widgets.Composite c && addStop(c, into))
				return true;
		return false;
	}

	/**	Delete of a folder holding one it may not read called that one a file, 'The directory is not empty'; it names the folder and why.	*/
	@Test
	void deleteNamesAFolderItMayNotRead() throws Exception
	{
		Path locked = Files.createDirectories(dir.resolve("root/sub/locked/in")).getParent();
		Files.setPosixFilePermissions(locked, PosixFilePermissions.fromString("---------"));
		try
		{
			assumeTrue(!Files.isReadable(locked), "root reads every folder");
			FilePane pane = show(dir.resolve("root"), "sub");
			LocalFile local = pane.getContext().getLocalFile();
			FileSet files = FileSet.scan(local.expand(pane.getContext().getSelection()), CancelCheck.NONE, true, true);
			files.visitAll(new DeleteVisitor(local, files.getFileCount(), files.getDirCount(), NO_PROGRESS,
				new FileDeleter(new FileOperations(Runnable::run)), handler), CancelCheck.NONE);
			assertEquals(List.of("onDirDeleteFailed " + locked + " java.nio.file.AccessDeniedException: " + locked), errors);
		}
		finally
		{
			Files.setPosixFilePermissions(locked, PosixFilePermissions.fromString("rwx------"));
		}
	}

	/**	Move (F6) to another file system of a folder holding one it may not read ended there, an exception in the log and its moved files left behind; they go, that folder stays.	*/
	@Test
	void moveToAnotherFileSystemLeavesAFolderItMayNotRead() throws Exception
	{
		Path shm = Path.of("/dev/shm");
		assumeTrue(Files.isWritable(shm) && !Files.getFileStore(shm).equals(Files.getFileStore(dir)));
		Path locked = Files.createDirectories(dir.resolve("root/sub/locked/in")).getParent();
		Files.setPosixFilePermissions(locked, PosixFilePermissions.fromString("---------"));
		Path target = Files.createTempDirectory(shm, "move");
		FileOperations fileOps = new FileOperations(Runnable::run);
		try
		{
			assumeTrue(!Files.isReadable(locked), "root reads every folder");
			ErrorHandler goOn = (ErrorHandler)Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[] { ErrorHandler.class },
				(proxy, method, args) -> method.getReturnType() == boolean.class && !method.isDefault() ? true : method.invoke(handler, args));	// Continue at the read error
			assertTrue(MoveTransfer.run(Set.of(dir.resolve("root/sub")), null, target, new FileCopier(target, fileOps, NO_PROGRESS, CancelCheck.NONE, goOn), fileOps, CancelCheck.NONE, goOn));
			assertEquals("B", Files.readString(target.resolve("sub/b.txt")));
			assertEquals(Set.of("locked"), names(dir.resolve("root/sub")));
		}
		finally
		{
			Files.setPosixFilePermissions(locked, PosixFilePermissions.fromString("rwx------"));
			fileOps.deleteRecursively(target);
		}
	}

	/**	Move (F6) to another file system whose disk went read-only mid-copy deleted the source, only the part copied left; the source stays, as mv keeps it.	*/
	@Test
	void moveCutShortKeepsTheSource() throws Exception
	{
		Path shm = Path.of("/dev/shm");
		assumeTrue(Files.isWritable(shm) && !Files.getFileStore(shm).equals(Files.getFileStore(dir)));
		Path big = dir.resolve("root/sub/big.bin");
		try (java.io.RandomAccessFile file = new java.io.RandomAccessFile(big.toFile(), "rw"))
		{
			file.setLength(Files.getFileStore(shm).getUsableSpace() + 1);	// more than the target holds: its copy fails
		}
		Path target = Files.createTempDirectory(shm, "move");
		ErrorHandler partLeft = (ErrorHandler)Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[] { ErrorHandler.class },
			(proxy, method, args) -> method.getName().equals("onCopyFailed") ? Files.writeString((Path)args[1], "part") != null	// Continue, the part written left as a read-only disk keeps it
				: method.invoke(handler, args));
		FileOperations fileOps = new FileOperations(Runnable::run);
		try
		{
			assertTrue(MoveTransfer.run(Set.of(dir.resolve("root/sub")), null, target, new FileCopier(target, fileOps, NO_PROGRESS, CancelCheck.NONE, partLeft), fileOps, CancelCheck.NONE, partLeft));
			assertTrue(Files.exists(big));
			assertEquals(Set.of("big.bin"), names(dir.resolve("root/sub")));
		}
		finally
		{
			fileOps.deleteRecursively(target);
		}
	}

	@Test
	void deleteAndTrash() throws Exception
	{
		FilePane pane = show(dir.resolve("root"), "sub");
		LocalFile local = pane.getContext().getLocalFile();
		FileOperations fileOps = new FileOperations(Runnable::run);
		FileSet files = FileSet.scan(local.expand(pane.getContext().getSelection()), CancelCheck.NONE, true, true);
		assertTrue(files.visitAll(new DeleteVisitor(local, files.getFileCount(), files.getDirCount(), NO_PROGRESS,
			new FileDeleter(fileOps), handler), CancelCheck.NONE));
		assertEquals(Set.of("a.txt"), names(dir.resolve("root")));

		String home = System.getProperty("user.home");
		System.setProperty("user.home", dir.toString());
		try
		{
			assertTrue(TrashHelper.trash(dir.resolve("root/a.txt"), fileOps, window.runner.getOwner()));
		}
		finally
		{
			System.setProperty("user.home", home);
		}
		Path trash = System.getenv("XDG_DATA_HOME") != null ? Path.of(System.getenv("XDG_DATA_HOME"), "Trash") : dir.resolve(".local/share/Trash");
		assertEquals("A", Files.readString(trash.resolve("files/a.txt")));
		assertTrue(Files.readString(trash.resolve("info/a.txt.trashinfo")).contains("Path=" + dir.resolve("root/a.txt")));
		assertEquals(Set.of(), names(dir.resolve("root")));

		// a folder on another file system goes to that one's $topdir/.Trash-$uid
		Path shm = Path.of("/dev/shm");
		assumeTrue(Files.isWritable(shm) && !Files.getFileStore(shm).equals(Files.getFileStore(dir)));
		Path folder = Files.createTempDirectory(shm, "trash");
		Files.writeString(folder.resolve("f"), "F");
		assertTrue(TrashHelper.trash(folder, fileOps, window.runner.getOwner()));
		Path other = TrashHelper.trashDirectory(folder);
		assertEquals(shm, other.getParent());
		assertEquals("F", Files.readString(other.resolve("files").resolve(folder.getFileName()).resolve("f")));
		Files.createSymbolicLink(dir.resolve("shmLink"), other.resolve("files").resolve(folder.getFileName()));	// through a link to a subfolder there: still its top's
		assertEquals(other, TrashHelper.trashDirectory(dir.resolve("shmLink/f")));
		fileOps.deleteRecursively(other.resolve("files").resolve(folder.getFileName()));
		Files.delete(other.resolve("info").resolve(folder.getFileName() + ".trashinfo"));
	}

	/**	A reload after the selected file is gone selects the row that took its place, not ".." at the top; ".." selected stays.	*/
	@Test
	void rowOfADeletedFileStaysSelected() throws Exception
	{
		Files.writeString(dir.resolve("root/b.txt"), "B");
		FilePane pane = show(dir.resolve("root"));
		java.lang.reflect.Field field = FilePane.class.getDeclaredField("table");
		field.setAccessible(true);
		((FileTableView)field.get(pane)).setSelection(true, pane.getItems().get(2));	// .., sub, a.txt, b.txt
		Files.delete(dir.resolve("root/a.txt"));
		pane.reload();
		waitFor(() -> pane.getItems().size() == 3 && !pane.getContext().isBusy());
		assertEquals("b.txt", pane.getContext().getEntry().getName());
		pane.navigate(pane.getLocation().getParent(), false);	// up: "root" selected; ".." selected then stays so
		waitFor(() -> pane.getLocation().getPath().equals(dir) && !pane.getContext().isBusy());
		((FileTableView)field.get(pane)).setSelection(true, pane.getItems().get(0));
		pane.reload();
		waitFor(() -> !pane.getContext().isBusy());
		assertEquals("..", pane.getContext().getEntry().getName());
	}

	/**	A reload (Refresh, or an operation in the other pane) keeps a selection of several entries.	*/
	@Test
	void reloadKeepsSeveralSelectedEntries() throws Exception
	{
		Files.writeString(dir.resolve("root/b.txt"), "B");
		FilePane pane = show(dir.resolve("root"));
		java.lang.reflect.Field field = FilePane.class.getDeclaredField("table");
		field.setAccessible(true);
		((FileTableView)field.get(pane)).setSelection(true, pane.getItems().subList(2, 4));	// .., sub, a.txt, b.txt
		pane.reload();
		waitFor(() -> !pane.getContext().isBusy());
		assertEquals(2, pane.getContext().getCount());
	}

	/**	A reload keeps the top row while the selected row is still in view (it jumped to the bottom edge).	*/
	@Test
	void reloadKeepsTheTopRow() throws Exception
	{
		for (int i = 0; i < 300; i++)
			Files.writeString(dir.resolve("root/f" + (1000 + i)), "F");
		window.open();
		FilePane pane = show(dir.resolve("root"));
		java.lang.reflect.Field field = FilePane.class.getDeclaredField("table");
		field.setAccessible(true);
		FileTableView table = (FileTableView)field.get(pane);
		table.setTopIndex(100);
		table.setSelection(true, pane.getItems().get(102));
		pane.reload();
		waitFor(() -> !pane.getContext().isBusy());
		assertEquals(100, table.saveState().index);
		assertEquals(pane.getItems().get(102), table.getSelectedItem());
	}

	/**	Goto Directory's Ctrl+Page Down on a file (which it leaves alone) doesn't move the list's focus a page down too.	*/
	@Test
	void gotoDirectoryKeyLeavesTheFocus() throws Exception
	{
		Files.writeString(dir.resolve("root/b.txt"), "B");
		FilePane pane = show(dir.resolve("root"));
		java.lang.reflect.Field field = FilePane.class.getDeclaredField("table");
		field.setAccessible(true);
		FileTableView table = (FileTableView)field.get(pane);
		table.setSelection(true, pane.getItems().get(2));	// .., sub, a.txt, b.txt
		press(table.getTable(), SWT.CTRL, SWT.PAGE_DOWN);
		assertEquals(pane.getItems().get(2), table.saveState().anchor);
	}

	/**	A triple-click on a folder opens that folder; its third press opened the row under the pointer in it too ('deep' in 'sub').	*/
	@Test
	void tripleClickOpensOneFolder() throws Exception
	{
		FilePane pane = show(dir.resolve("root"));	// .., sub, a.txt
		for (int count = 1; count <= 3; count++)
		{
			click(pane, 1, 0, count);
			waitFor(() -> !pane.getContext().isBusy());
		}
		assertEquals(dir.resolve("root/sub"), pane.getLocation().getPath());
	}

	/**	A double-click with Ctrl held opens the row double-clicked; it opened the entry selected before ('sub' for '..').	*/
	@Test
	void ctrlDoubleClickOpensTheRowDoubleClicked() throws Exception
	{
		FilePane pane = show(dir.resolve("root"));	// .., sub, a.txt
		click(pane, 1, 0, 1);
		click(pane, 0, SWT.CTRL, 1);
		click(pane, 0, SWT.CTRL, 2);
		waitFor(() -> !pane.getContext().isBusy());
		assertEquals(dir, pane.getLocation().getPath());
	}

	/**	A press and release of the left button on the pane's row, the count-th click in a row.	*/
	private static void click(FilePane pane, int row, int modifiers, int count) throws Exception
	{
		java.lang.reflect.Field field = FilePane.class.getDeclaredField("table");
		field.setAccessible(true);
		org.eclipse.swt.widgets.Event event = new org.eclipse.swt.widgets.Event();
		event.button = 1;
		event.count = count;
		event.stateMask = modifiers;
		event.y = row * ((FileTableView)field.get(pane)).getRowHeight() + 1;
		find(pane.getControl()).notifyListeners(SWT.MouseDown, event);
		find(pane.getControl()).notifyListeners(SWT.MouseUp, event);
	}

	/**	The selection is copied, moved or deleted in list order, so a Stop midway leaves the first rows done.	*/
	@Test
	void selectionGoesInListOrder() throws Exception
	{
		for (int i = 10; i < 40; i++)
			Files.writeString(dir.resolve("root/sub/deep/f" + i), "");
		FilePane pane = show(dir.resolve("root/sub/deep"));
		java.lang.reflect.Field field = FilePane.class.getDeclaredField("table");
		field.setAccessible(true);
		List<ArchiveEntry2> files = pane.getItems().subList(1, pane.getItems().size());
		((FileTableView)field.get(pane)).setSelection(false, files);
		pane.updateContext();
		assertEquals(files.stream().map(ArchiveEntry2::getName).toList(), pane.getContext().getLocalFile()
			.expand(pane.getContext().getSelection()).stream().map(path -> path.getFileName().toString()).toList());
	}

	/**	A folder that is there but can't be listed is named when the pane falls back to its parent; a file given as the folder is not.	*/
	@Test
	void unlistableFolderIsNamed() throws Exception
	{
		window.open();
		final FilePane pane = window.getPane(false);
		pane.navigate(LocalFile.of(dir.resolve("root/a.txt")), false);
		waitFor(() -> pane.getLocation().getPath().equals(dir.resolve("root")) && !pane.getContext().isBusy());
		assertTrue(java.util.Arrays.stream(display.getShells()).noneMatch(s -> s.getText().equals("Open Directory")), "a file given as the folder is no error");
		final Path locked = Files.createDirectory(dir.resolve("locked"));
		Files.setPosixFilePermissions(locked, PosixFilePermissions.fromString("---------"));
		assumeTrue(!Files.isReadable(locked), "root reads every folder");
		pane.navigate(LocalFile.of(locked), false);
		shell(s -> controls(s).stream().anyMatch(c -> c instanceof Label l
			&& l.getText().equals("Can't read '" + locked + "'."))).close();
	}

	/**	Copy, Cut, Delete and Pack have nothing to act on with only ".." selected: the menu leaves them out.	*/
	@Test
	void selectionActionsAreNotOfferedForTheParentEntry() throws Exception
	{
		java.lang.reflect.Field field = FilePane.class.getDeclaredField("menu");
		field.setAccessible(true);
		List<String> names = List.of("Copy", "Cut", "Copy to Other Side", "Delete", "Pack...");
		for (String name : new String[] { "..", "a.txt" })
		{
			FilePane pane = show(dir.resolve("root"), name);
			for (AbstractAction action : (List<AbstractAction>)field.get(pane))
				if (action != null && names.contains(action.getLabel()))
					assertEquals(!name.equals(".."), action.isEnabled(), action.getLabel() + " with " + name);
		}
	}

	@Test
	void renameOneAndSeveralFiles() throws Exception
	{
		Files.writeString(dir.resolve("root/x.txt"), "X");
		FilePane pane = show(dir.resolve("root"), "a.txt", "x.txt");
		FileOperations fileOps = new FileOperations(Runnable::run);
		PairList pairs = new PairList(new SettingsFile(dir.resolve("pairs.yml"), new StoreFactory(), new TreeSet<>()) {}.store);
		RenameAction rename = new RenameAction(pane.getContext(), new ActionHost(window.runner), fileOps, pairs);
		assertFalse(rename.renamePath(dir.resolve("root/a.txt"), dir.resolve("root/x.txt"), handler, false), "declined overwrite");
		assertEquals("X", Files.readString(dir.resolve("root/x.txt")));
		assertTrue(rename.renamePath(dir.resolve("root/a.txt"), dir.resolve("root/one.txt"), handler, false));
		// a.txt, gone since the listing, is not renamed over x.txt: no overwrite question, x.txt kept
		assertFalse(rename.renamePath(dir.resolve("root/a.txt"), dir.resolve("root/x.txt"), handler, false));
		assertTrue(errors.get(errors.size() - 1).startsWith("onRenameFailed"), errors.toString());

		pane = show(dir.resolve("root"), "one.txt", "x.txt");
		MultiRenameDialog dialog = new MultiRenameDialog(pane.getContext().getSelection(), dir.resolve("root"),
			new FilePair(".txt", ".md"), pairs, window.runner.getOwner());
		new MultiRenameTask(rename, dialog, pane.getContext().getOperation(), pane.getContext().getLocalFile())
			.handleOption(CompletionTask2.OK);
		waitFor(() -> Files.exists(dir.resolve("root/x.md")) && Files.exists(dir.resolve("root/one.md")));
		assertEquals(Set.of("one.md", "sub", "x.md"), names(dir.resolve("root")));
		Files.writeString(dir.resolve("root/xx.md"), "XX");
		Files.writeString(dir.resolve("root/xxxx.md"), "XXXX");
		pane = show(dir.resolve("root"), "x.md", "xx.md", "xxxx.md");
		assertEquals(List.of(dir.resolve("root/xxxx.md"), dir.resolve("root/xx.md"), dir.resolve("root/x.md")), List.copyOf(new MultiRenameDialog(pane.getContext().getSelection(),
			dir.resolve("root"), new FilePair("x", "xx"), pairs, window.runner.getOwner()).getRenames().keySet()), "a name is freed before another file takes it");
		Files.delete(dir.resolve("root/xx.md"));
		Files.delete(dir.resolve("root/xxxx.md"));
		pairs.addPair(new FilePair("w", "v"));
		pairs.addPair(new FilePair("x", "y"));
		assertEquals(new FilePair("x", "y"), new MultiRenameDialog(Set.of(), dir, null, pairs, window.runner.getOwner()).getPair(),
			"after a restart the dialog proposes the pair used last");
		MultiRenameDialog slash = new MultiRenameDialog(Set.of(), dir, new FilePair("x", "sub/x"), pairs, window.runner.getOwner());
		slash.createContents(slash.getShell());
		org.junit.jupiter.api.Assertions.assertThrows(MergeValidationException.class, slash.getValidator()::validate, "a name with a slash would move the file");
		MultiRenameDialog space = new MultiRenameDialog(Set.of(), dir, new FilePair("_", " "), pairs, window.runner.getOwner());
		space.createContents(space.getShell());
		space.saveValue();
		assertEquals(new FilePair("_", " "), space.getPair(), "a space replaces '_': it was trimmed away, 'a_b' renamed 'ab'");
	}

	/**	Rename of xab and axb with 'x' replaced by nothing gives both 'ab': the second asked to overwrite the first, just renamed, and Overwrite lost it; it fails.	*/
	@Test
	void multiRenameOfTwoFilesToOneNameKeepsBoth() throws Exception
	{
		window.open();
		Files.writeString(dir.resolve("root/xab"), "1");
		Files.writeString(dir.resolve("root/axb"), "2");
		FilePane pane = show(dir.resolve("root"), "xab", "axb");
		PairList pairs = new PairList(new SettingsFile(dir.resolve("pairs.yml"), new StoreFactory(), new TreeSet<>()) {}.store);
		RenameAction rename = new RenameAction(pane.getContext(), new ActionHost(window.runner), new FileOperations(Runnable::run), pairs);
		new MultiRenameTask(rename, new MultiRenameDialog(pane.getContext().getSelection(), dir.resolve("root"), new FilePair("x", ""), pairs,
			window.runner.getOwner()), pane.getContext().getOperation(), pane.getContext().getLocalFile()).handleOption(CompletionTask2.OK);
		shell(s -> controls(s).stream().anyMatch(c -> c instanceof Label l && l.getText().startsWith("Failed to rename") && l.getText().endsWith(" to 'ab'."))).close();
		assertEquals(4, names(dir.resolve("root")).size(), names(dir.resolve("root")).toString());	// a.txt, sub, ab and the one not renamed
	}

	/**	Rename of the folder sub onto the folder dub called it a file: 'Can't rename the file 'sub' to a directory.'	*/
	@Test
	void renameOfAFolderOntoAFolderCallsItADirectory() throws Exception
	{
		window.open();
		Files.createDirectories(dir.resolve("root/dub"));
		FilePane pane = show(dir.resolve("root"), "sub", "a.txt");
		PairList pairs = new PairList(new SettingsFile(dir.resolve("pairs.yml"), new StoreFactory(), new TreeSet<>()) {}.store);
		RenameAction rename = new RenameAction(pane.getContext(), new ActionHost(window.runner), new FileOperations(Runnable::run), pairs);
		new MultiRenameTask(rename, new MultiRenameDialog(pane.getContext().getSelection(), dir.resolve("root"), new FilePair("s", "d"), pairs,
			window.runner.getOwner()), pane.getContext().getOperation(), pane.getContext().getLocalFile()).handleOption(CompletionTask2.OK);
		shell(s -> controls(s).stream().anyMatch(c -> c instanceof Label l && l.getText().equals("Can't rename the directory 'sub' to a directory."))).close();
	}

	/**	Rename of a folder and a file together speaks of 2 entries: it said '2 files', also for folders alone.	*/
	@Test
	void multiRenameOfAFolderAndAFileNamesThemEntries() throws Exception
	{
		PairList pairs = new PairList(new SettingsFile(dir.resolve("pairs.yml"), new StoreFactory(), new TreeSet<>()) {}.store);
		FilePane pane = show(dir.resolve("root"), "sub", "a.txt");
		assertEquals("Replace a text in the names of 2 entries.", new MultiRenameDialog(pane.getContext().getSelection(), dir.resolve("root"), null,
			pairs, window.runner.getOwner()).getInput().getText());
	}

	/**	Rename of report.txt to Report.txt where the file system ignores case (a FAT stick) renames it; it asked to overwrite the file with itself, and Overwrite deleted it.	*/
	@Test
	void renameChangingOnlyTheCaseWhereCaseIsIgnoredKeepsTheFile() throws Exception
	{
		Path image = dir.resolve("fat.img"), fat = Files.createDirectories(dir.resolve("fat"));
		try (java.io.RandomAccessFile file = new java.io.RandomAccessFile(image.toFile(), "rw"))
		{
			file.setLength(8 << 20);
		}
		assumeTrue(Files.isExecutable(Path.of("/usr/sbin/mkfs.vfat")) && Files.isExecutable(Path.of("/usr/bin/fusefat"))
			&& new ProcessBuilder("/usr/sbin/mkfs.vfat", image.toString()).redirectOutput(ProcessBuilder.Redirect.DISCARD).start().waitFor() == 0
			&& new ProcessBuilder("/usr/bin/fusefat", "-o", "rw+,entry_timeout=0,negative_timeout=0,attr_timeout=0", image.toString(), fat.toString())
				.redirectOutput(ProcessBuilder.Redirect.DISCARD).start().waitFor() == 0, "a FAT file system mounted with fusefat");
		try
		{
			Files.writeString(fat.resolve("report.txt"), "kept");
			PairList pairs = new PairList(new SettingsFile(dir.resolve("pairs.yml"), new StoreFactory(), new TreeSet<>()) {}.store);
			assertTrue(new RenameAction(window.getPane(false).getContext(), new ActionHost(window.runner), new FileOperations(Runnable::run), pairs)
				.renamePath(fat.resolve("report.txt"), fat.resolve("Report.txt"), handler, false), errors.toString());
			assertEquals(Set.of("Report.txt"), names(fat));
			assertEquals("kept", Files.readString(fat.resolve("Report.txt")));
		}
		finally
		{
			new ProcessBuilder("fusermount", "-u", fat.toString()).start().waitFor();
		}
	}

	/**	Rename of notes.txt to Notes.txt, a link to it (or a hard link), was taken as a case-only rename: the file was moved to 'notes.txt-rename-<number>.tmp' and 'File already exists'; it asks to overwrite the link.	*/
	@Test
	void renameOntoALinkToItselfInAnotherCaseKeepsTheFile() throws Exception
	{
		Files.writeString(dir.resolve("root/notes.txt"), "kept");
		Files.createSymbolicLink(dir.resolve("root/Notes.txt"), Path.of("notes.txt"));
		PairList pairs = new PairList(new SettingsFile(dir.resolve("pairs.yml"), new StoreFactory(), new TreeSet<>()) {}.store);
		assertFalse(new RenameAction(window.getPane(false).getContext(), new ActionHost(window.runner), new FileOperations(Runnable::run), pairs)
			.renamePath(dir.resolve("root/notes.txt"), dir.resolve("root/Notes.txt"), handler, false), "declined overwrite");
		assertEquals(Set.of("Notes.txt", "a.txt", "notes.txt", "sub"), names(dir.resolve("root")), errors.toString());
	}

	/**	Rename onto an existing file, confirmed, deleted that file first: where the rename then failed (an immutable file, another's in /tmp) the target was lost.	*/
	@Test
	void renameOverAFileThatFailsKeepsTheTarget() throws Exception
	{
		Files.writeString(dir.resolve("root/x.txt"), "X");
		assumeTrue(new ProcessBuilder("chattr", "+i", dir.resolve("root/a.txt").toString()).start().waitFor() == 0, "an immutable file (chattr as root)");
		try
		{
			ErrorHandler overwrite = (ErrorHandler)Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[] { ErrorHandler.class },
				(proxy, method, args) -> method.getName().equals("confirmOverwrite") || method.invoke(handler, args) == Boolean.TRUE);
			PairList pairs = new PairList(new SettingsFile(dir.resolve("pairs.yml"), new StoreFactory(), new TreeSet<>()) {}.store);
			assertFalse(new RenameAction(window.getPane(false).getContext(), new ActionHost(window.runner), new FileOperations(Runnable::run), pairs)
				.renamePath(dir.resolve("root/a.txt"), dir.resolve("root/x.txt"), overwrite, false));
			assertEquals("X", Files.readString(dir.resolve("root/x.txt")), errors.toString());
		}
		finally
		{
			new ProcessBuilder("chattr", "-i", dir.resolve("root/a.txt").toString()).start().waitFor();
		}
	}

	/**	Rename lists the folder again with the renamed entry selected, also where its new name sorts elsewhere.	*/
	@Test
	void renamedEntryStaysSelected() throws Exception
	{
		window.open();
		Files.writeString(dir.resolve("root/m.txt"), "M");
		FilePane pane = show(dir.resolve("root"), "a.txt");
		java.lang.reflect.Field field = FilePane.class.getDeclaredField("table");
		field.setAccessible(true);
		((FileTableView)field.get(pane)).setSelection(true, pane.getContext().getEntry());
		PairList pairs = new PairList(new SettingsFile(dir.resolve("pairs.yml"), new StoreFactory(), new TreeSet<>()) {}.store);
		new RenameAction(pane.getContext(), new ActionHost(window.runner), new FileOperations(Runnable::run), pairs)
			.performAction(pane.getContext());
		List<Control> controls = controls(shell(s -> controls(s).stream().anyMatch(c -> c instanceof Button b && "Rename".equals(b.getText()))));
		controls.stream().filter(Text.class::isInstance).map(Text.class::cast).findFirst().orElseThrow().setText("z é.txt");
		press(controls, "Rename");
		waitFor(() -> Files.exists(dir.resolve("root/z é.txt")) && !pane.getContext().isBusy()
			&& pane.getContext().getEntry() != null && pane.getContext().getEntry().getName().equals("z é.txt"));
	}

	/**	With ".." and an entry selected (".." focused), Rename and Synchronize act on that entry, not on the folder above or the pane's.	*/
	@Test
	void commandsWithTheParentEntrySelectedActOnTheOtherEntry() throws Exception
	{
		FilePane pane = show(dir.resolve("root"), "..", "sub");
		assertEquals(dir.resolve("root/sub"), pane.getContext().getForwardSource());
		new RenameAction(pane.getContext(), new ActionHost(window.runner), new FileOperations(Runnable::run), null).performAction(pane.getContext());
		List<Control> controls = controls(shell(s -> controls(s).stream().anyMatch(c -> c instanceof Button b && "Rename".equals(b.getText()))));
		assertEquals("sub", controls.stream().filter(Text.class::isInstance).map(c -> ((Text)c).getText()).findFirst().orElseThrow());
		assertTrue(controls.stream().anyMatch(c -> c instanceof Label l && l.getText().equals("Enter the new name for the directory.")), "the message above the field");
	}

	/**	New Directory asks for the name, creates the directory and goes into it if the preferences ask for that.	*/
	@Test
	void newDirectoryIsOpenedIfThePreferencesAskForIt() throws Exception
	{
		window.open();
		FilePane other = window.getPane(true);
		other.navigate(LocalFile.of(dir.resolve("root")), false);
		FilePane pane = show(dir.resolve("root"));
		window.settings.getCommands().setCreateDirectoryOpen(true);
		window.create(pane, true);
		Shell dialog = shell(s -> "Create directory".equals(s.getText()));
		List<Control> controls = controls(dialog);
		controls.stream().filter(Text.class::isInstance).map(Text.class::cast).findFirst().orElseThrow().setText("made");
		press(controls, "Create");
		waitFor(() -> pane.getLocation().getPath().equals(dir.resolve("root/made")) && !pane.getContext().isBusy());
		waitFor(() -> other.getItems().stream().anyMatch(e -> e.getName().equals("made")));	// the other pane shows the same folder
	}

	/**	New File opens the created file in the Editors page's external editor for its name if the preferences ask for that.	*/
	@Test
	void newFileIsEditedIfThePreferencesAskForIt() throws Exception
	{
		window.open();
		FilePane pane = show(dir.resolve("root"));
		window.settings.getCommands().setCreateFileEdit(true);
		window.settings.getTools().getEditors().setOpeners(List.of(new ExternalCommand("*"), new ExternalCommand("*.txt", "/usr/bin/touch", "${file}.edited")));
		window.create(pane, false);
		Shell dialog = shell(s -> "Create file".equals(s.getText()));
		List<Control> controls = controls(dialog);
		controls.stream().filter(Text.class::isInstance).map(Text.class::cast).findFirst().orElseThrow().setText("new.txt");
		press(controls, "Create");
		waitFor(() -> Files.exists(dir.resolve("root/new.txt.edited")));
	}

	/**	New File with a nested name makes its folders, as New Directory does: it failed with 'no such file or directory'.	*/
	@Test
	void newFileWithANestedNameMakesItsFolders() throws Exception
	{
		window.open();
		window.create(show(dir.resolve("root")), false);
		List<Control> controls = controls(shell(s -> "Create file".equals(s.getText())));
		controls.stream().filter(Text.class::isInstance).map(Text.class::cast).findFirst().orElseThrow().setText("x/y/new.txt");
		Runnable closeError = () -> java.util.Arrays.stream(display.getShells()).filter(s -> s != window.getShell()).forEach(Shell::close);	// the error waits for OK
		display.timerExec(3000, closeError);
		press(controls, "Create");
		display.timerExec(-1, closeError);
		assertTrue(Files.isRegularFile(dir.resolve("root/x/y/new.txt")));
	}

	/**	New Directory x/sub where x is a file names that file as existing: it said 'Failed to create 'x/sub'. File already exists.'	*/
	@Test
	void newDirectoryBelowAFileNamesTheFile() throws Exception
	{
		window.open();
		window.create(show(dir.resolve("root")), true);
		List<Control> controls = controls(shell(s -> "Create directory".equals(s.getText())));
		controls.stream().filter(Text.class::isInstance).map(Text.class::cast).findFirst().orElseThrow().setText("a.txt/sub");
		List<String> shown = new ArrayList<>();
		Runnable closeError = () -> java.util.Arrays.stream(display.getShells()).filter(s -> s != window.getShell()).forEach(s ->
		{
			controls(s).stream().filter(Label.class::isInstance).map(c -> ((Label)c).getText()).forEach(shown::add);
			s.close();
		});
		display.timerExec(3000, closeError);
		press(controls, "Create");
		display.timerExec(-1, closeError);
		assertTrue(shown.contains("Failed to create '" + dir.resolve("root/a.txt") + "'."), shown.toString());
	}

	/**	A paste shows in the other pane on the same folder.	*/
	@Test
	void pasteShowsInTheOtherPaneOnTheSameFolder() throws Exception
	{
		window.open();
		FilePane other = window.getPane(true);
		other.navigate(LocalFile.of(dir.resolve("root/sub")), false);
		FilePane pane = show(dir.resolve("root/sub"));
		new PasteAction(pane.getContext(), window.runner, window.settings.getContext())
			.performPaste(Set.of(dir.resolve("root/a.txt")), dir.resolve("root/sub"), false, "Copy", pane);
		waitFor(() -> other.getItems().stream().anyMatch(e -> e.getName().equals("a.txt")));
	}

	/**	A second Paste after a Cut was pasted does nothing: it asked to copy or move the moved files as cut outside the program.	*/
	@Test
	void secondPasteAfterPastedCutDoesNothing() throws Exception
	{
		window.open();
		FilePane pane = show(dir.resolve("root/sub"));
		String[] paths = { dir.resolve("root/a.txt").toString() };
		Clipboard clipboard = new Clipboard(pane.getShell().getDisplay());
		clipboard.setContents(new Object[] { paths }, new Transfer[] { org.eclipse.swt.dnd.FileTransfer.getInstance() });
		clipboard.dispose();
		window.settings.getContext().getCutState().set(paths, true);
		PasteAction paste = new PasteAction(pane.getContext(), window.runner, window.settings.getContext());
		paste.performPaste(Set.of(dir.resolve("root/a.txt")), dir.resolve("root/sub"), true, "Move", pane);
		waitFor(() -> window.settings.getContext().getCutState().isMoved() && display.getShells().length == 1);	// the move's progress closed
		paste.performAction(pane.getContext());
		assertEquals(1, display.getShells().length);	// no question opened
	}

	/**	A second Paste after files cut or copied outside were moved does nothing: it asked again, and Copy failed.	*/
	@Test
	void secondPasteAfterMovedOutsideFilesDoesNothing() throws Exception
	{
		window.open();
		FilePane pane = show(dir.resolve("root/sub"));
		Clipboard clipboard = new Clipboard(pane.getShell().getDisplay());
		clipboard.setContents(new Object[] { new String[] { dir.resolve("root/a.txt").toString() } }, new Transfer[] { org.eclipse.swt.dnd.FileTransfer.getInstance() });
		clipboard.dispose();
		PasteAction paste = new PasteAction(pane.getContext(), window.runner, window.settings.getContext());
		paste.performAction(pane.getContext());
		press(controls(shell(s -> controls(s).stream().anyMatch(c -> c instanceof Button b && b.getText().equals("&Move")))), "&Move");
		waitFor(() -> window.settings.getContext().getCutState().isMoved() && display.getShells().length == 1);
		paste.performAction(pane.getContext());
		assertEquals(1, display.getShells().length);	// no question opened
	}

	/**	The left pane inside a new root/d.zip holding b.txt.	*/
	private FilePane showZip() throws Exception
	{
		try (java.util.zip.ZipOutputStream out = new java.util.zip.ZipOutputStream(Files.newOutputStream(dir.resolve("root/d.zip"))))
		{
			out.putNextEntry(new java.util.zip.ZipEntry("b.txt"));
		}
		window.open();
		FilePane pane = window.getPane(false);
		pane.navigate(window.openers.tryOpen(dir.resolve("root/d.zip"), false), false);
		waitFor(() -> pane.getItems().stream().anyMatch(e -> e.getName().equals("b.txt")) && !pane.getContext().isBusy());
		return pane;
	}

	/**	Paste of files inside an archive says they can't go there: it did nothing.	*/
	@Test
	void pasteOfFilesInsideAnArchiveIsRefused() throws Exception
	{
		FilePane pane = showZip();
		Clipboard clipboard = new Clipboard(pane.getShell().getDisplay());
		clipboard.setContents(new Object[] { new String[] { dir.resolve("root/a.txt").toString() } }, new Transfer[] { org.eclipse.swt.dnd.FileTransfer.getInstance() });
		clipboard.dispose();
		new PasteAction(pane.getContext(), window.runner, window.settings.getContext()).performAction(pane.getContext());
		shell(s -> controls(s).stream().anyMatch(c -> c instanceof Label l && l.getText().equals("Can't copy or move files to that directory."))).close();
	}

	/**	Paste of files another program listed with "\r\n" line ends asks for them: it named "a.txt\r", not found.	*/
	@Test
	void pasteOfFilesListedWithLineEndsAsksForThem() throws Exception
	{
		window.open();
		FilePane pane = show(dir.resolve("root/sub"));
		Clipboard clipboard = new Clipboard(pane.getShell().getDisplay());
		clipboard.setContents(new Object[] { new String[] { dir.resolve("root/a.txt") + "\r" } }, new Transfer[] { org.eclipse.swt.dnd.FileTransfer.getInstance() });
		clipboard.dispose();
		new PasteAction(pane.getContext(), window.runner, window.settings.getContext()).performAction(pane.getContext());
		shell(s -> controls(s).stream().anyMatch(c -> c instanceof Label l && l.getText().equals("Do you want to copy or move \"a.txt\"?"))).close();
	}

	/**	Copy (Ctrl+C) and Paste (Ctrl+V) of a file named not valid UTF-8 (a\xff) copies it, as F5 does: the paste said 'no such file or directory'.	*/
	@Test
	void pasteOfACopiedNameNotValidUtf8CopiesIt() throws Exception
	{
		new ProcessBuilder("sh", "-c", "touch \"$(printf 'root/a\\377')\"").directory(dir.toFile()).start().waitFor();
		Path source;
		try (var list = Files.list(dir.resolve("root")))
		{
			source = list.filter(path -> path.getFileName().toString().startsWith("a\uFFFD")).findFirst().orElseThrow();
		}
		window.open();
		FilePane pane = show(dir.resolve("root"));
		java.lang.reflect.Field field = FilePane.class.getDeclaredField("table");
		field.setAccessible(true);
		((FileTableView)field.get(pane)).setSelection(true, pane.getItems().stream().filter(e -> e.getName().startsWith("a\uFFFD")).findFirst().orElseThrow());
		press(find(pane.getControl()), SWT.CTRL, 'c');
		show(dir.resolve("root/sub"));
		new PasteAction(pane.getContext(), window.runner, window.settings.getContext()).performAction(pane.getContext());
		press(controls(shell(s -> controls(s).stream().anyMatch(c -> c instanceof Button b && b.getText().equals("&Copy")))), "&Copy");
		waitFor(() -> Files.exists(dir.resolve("root/sub").resolve(source.getFileName())));
	}

	/**	Pastes the text into the left pane, shown on root.	*/
	private FilePane pasteText(String text) throws InterruptedException
	{
		window.open();
		FilePane pane = show(dir.resolve("root"));
		Clipboard clipboard = new Clipboard(pane.getShell().getDisplay());
		clipboard.setContents(new Object[] { text }, new Transfer[] { TextTransfer.getInstance() });
		clipboard.dispose();
		new PasteAction(pane.getContext(), window.runner, window.settings.getContext()).performAction(pane.getContext());
		return pane;
	}

	/**	Paste of a folder's path copied with a line break after it opens that folder.	*/
	@Test
	void pastedPathWithALineBreakOpensTheFolder() throws Exception
	{
		FilePane pane = pasteText(dir.resolve("root/sub") + "\n");
		waitFor(() -> pane.getLocation().getPath().equals(dir.resolve("root/sub")));
	}

	/**	Paste of a relative path opens it from the pane's folder: it did nothing (or went from the program's working folder).	*/
	@Test
	void pastedRelativePathOpensFromThePanesFolder() throws Exception
	{
		FilePane pane = pasteText("sub");
		waitFor(() -> pane.getLocation().getPath().equals(dir.resolve("root/sub")));
	}

	/**	Paste of a path starting with '~' opens that folder in the home folder: it did nothing.	*/
	@Test
	void pastedPathWithTildeOpensTheHomeFolder() throws Exception
	{
		FilePane pane = pasteText("~");
		waitFor(() -> pane.getLocation().getPath().equals(Path.of(Config.USER_HOME)));
	}

	/**	Copy to Other Side of a folder into its own subfolder (here reached by a link) is refused, as a paste is.	*/
	@Test
	void copyOfAFolderIntoItselfIsRefused() throws Exception
	{
		window.open();
		window.getPane(true).navigate(LocalFile.of(Files.createSymbolicLink(dir.resolve("deepLink"), dir.resolve("root/sub/deep"))), false);
		window.transfer(show(dir.resolve("root"), "sub"), false);
		Shell dialog = shell(s -> controls(s).stream()
			.anyMatch(c -> c instanceof Label l && l.getText().equals("Can't copy a directory inside itself.")));
		dialog.close();
		assertEquals(Set.of("c.txt"), names(dir.resolve("root/sub/deep")));
	}

	/**	Copy to Other Side of a folder onto a link of its name back to it is refused as a copy into itself: it asked to overwrite each file with itself.	*/
	@Test
	void copyOfAFolderOntoALinkBackToItIsRefused() throws Exception
	{
		window.open();
		Files.createSymbolicLink(Files.createDirectories(dir.resolve("other")).resolve("sub"), dir.resolve("root/sub"));
		window.getPane(true).navigate(LocalFile.of(dir.resolve("other")), false);
		window.transfer(show(dir.resolve("root"), "sub"), false);
		shell(s -> controls(s).stream().anyMatch(c -> c instanceof Label l && l.getText().equals("Can't copy a directory inside itself."))).close();
	}

	/**	Paste of a copied folder onto a link of its name back to it is refused as a copy into itself: it asked to overwrite each file with itself.	*/
	@Test
	void pasteOfAFolderOntoALinkBackToItIsRefused() throws Exception
	{
		window.open();
		Files.createSymbolicLink(Files.createDirectories(dir.resolve("other")).resolve("sub"), dir.resolve("root/sub"));
		FilePane pane = show(dir.resolve("other"));
		Clipboard clipboard = new Clipboard(pane.getShell().getDisplay());
		clipboard.setContents(new Object[] { new String[] { dir.resolve("root/sub").toString() } }, new Transfer[] { org.eclipse.swt.dnd.FileTransfer.getInstance() });
		clipboard.dispose();
		new PasteAction(pane.getContext(), window.runner, window.settings.getContext()).performAction(pane.getContext());
		shell(s -> controls(s).stream().anyMatch(c -> c instanceof Label l && l.getText().equals("Can't copy a directory inside itself."))).close();
	}

	/**	Copy to Other Side of a link to a folder into that folder's subfolder copies the link; it was refused as a copy into itself.	*/
	@Test
	void copyOfALinkIntoItsTargetCopiesTheLink() throws Exception
	{
		window.open();
		Files.createSymbolicLink(dir.resolve("root/subLink"), Path.of("sub"));
		window.getPane(true).navigate(LocalFile.of(dir.resolve("root/sub/deep")), false);
		window.transfer(show(dir.resolve("root"), "subLink"), false);
		press(controls(shell(s -> controls(s).stream().anyMatch(c -> c instanceof Button b && b.getText().equals("&Copy")))), "&Copy");
		waitFor(() -> Files.isSymbolicLink(dir.resolve("root/sub/deep/subLink")));
	}

	/**	Copy onto a link of the file's name whose target is missing asks with the link's time and size, as the pane lists them ('not detectable').	*/
	@Test
	void overwriteOfADanglingLinkShowsItsTimeAndSize() throws Exception
	{
		window.open();
		Path target = Files.createDirectories(dir.resolve("target"));
		Files.createSymbolicLink(target.resolve("a.txt"), Path.of("gone"));
		window.getPane(true).navigate(LocalFile.of(target), false);
		window.transfer(show(dir.resolve("root"), "a.txt"), false);
		press(controls(shell(s -> controls(s).stream().anyMatch(c -> c instanceof Button b && b.getText().equals("&Copy")))), "&Copy");
		shell(s -> controls(s).stream().anyMatch(c -> c instanceof Label l && l.getText().startsWith("Trying to overwrite")
			&& l.getText().contains("file size: 4\n") && !l.getText().contains("not detectable"))).close();
	}

	/**	Move to Other Side into the other pane's folder deleted since it was listed names that folder as missing; it named the moved file.	*/
	@Test
	void moveIntoAFolderGoneSinceListedNamesThatFolder() throws Exception
	{
		window.open();
		Path gone = Files.createDirectories(dir.resolve("gone"));
		window.getPane(true).navigate(LocalFile.of(gone), false);
		waitFor(() -> window.getPane(true).getLocation().getPath().equals(gone) && !window.getPane(true).getContext().isBusy());
		Files.delete(gone);
		window.transfer(show(dir.resolve("root"), "a.txt"), true);
		press(controls(shell(s -> controls(s).stream().anyMatch(c -> c instanceof Button b && b.getText().equals("&Move")))), "&Move");
		shell(s -> controls(s).stream().anyMatch(c -> c instanceof Label l && l.getText().contains("'" + gone + "': no such file"))).close();
	}

	/**	Copy to Other Side into the file's own folder (here reached by a link) gives the copy a free name, as a paste does.	*/
	@Test
	void copyIntoItsOwnFolderGetsAFreeName() throws Exception
	{
		window.open();
		window.getPane(true).navigate(LocalFile.of(Files.createSymbolicLink(dir.resolve("rootLink"), dir.resolve("root"))), false);
		window.transfer(show(dir.resolve("root"), "a.txt"), false);
		Shell dialog = shell(s -> controls(s).stream()
			.anyMatch(c -> c instanceof Button b && b.getText().equals("&Copy")));
		press(controls(dialog), "&Copy");
		waitFor(() -> Files.exists(dir.resolve("root/a (2).txt")));
	}

	/**	A copy into its own folder of a file whose name has 255 bytes gets a free name cut to fit ('File name too long' before).	*/
	@Test
	void copyOfALongNameIntoItsOwnFolderGetsAFreeName() throws Exception
	{
		window.open();
		String base = "\u00e9".repeat(125);	// 250 bytes
		Files.writeString(dir.resolve("root/" + base + "e.txt"), "long");
		window.getPane(true).navigate(LocalFile.of(dir.resolve("root")), false);
		window.transfer(show(dir.resolve("root"), base + "e.txt"), false);
		press(controls(shell(s -> controls(s).stream().anyMatch(c -> c instanceof Button b && b.getText().equals("&Copy")))), "&Copy");
		waitFor(() -> Files.exists(dir.resolve("root/" + base.substring(2) + " (2).txt")));
	}

	/**	Copy to Other Side out of an archive another program removed since it was listed names the archive.	*/
	@Test
	void copyOutOfARemovedArchiveShowsTheError() throws Exception
	{
		FilePane pane = showZip();
		pane.getContext().update(pane.getLocation(), Set.copyOf(pane.getItems().stream().filter(e -> e.getName().equals("b.txt")).toList()), null, false);
		Files.delete(dir.resolve("root/d.zip"));
		window.transfer(pane, false);
		press(controls(shell(s -> controls(s).stream().anyMatch(c -> c instanceof Button b && b.getText().equals("&Copy")))), "&Copy");
		shell(s -> controls(s).stream().anyMatch(c -> c instanceof Label l && l.getText().equals("Reading the file 'd.zip' failed."))).close();
	}

	/**	Packing onto an existing file shows the failure instead of ending silently.	*/
	@Test
	void packOntoAnExistingFileShowsTheError() throws Exception
	{
		window.open();
		Files.writeString(dir.resolve("root/sub.zip"), "");
		new PackAction(window, show(dir.resolve("root"), "sub")).run();
		Shell dialog = shell(s -> "Create archive".equals(s.getText()));
		press(controls(dialog), "Pack");
		dialog = shell(s -> controls(s).stream()
			.anyMatch(c -> c instanceof Label l && l.getText().startsWith("Failed to create archive sub.zip")));
		dialog.close();
	}

	/**	Pack of a pipe names it in a read error: reading it waited for a writer without end, and the pack hung.	*/
	@Test
	void packOfAPipeShowsTheError() throws Exception
	{
		window.open();
		new ProcessBuilder("mkfifo", dir.resolve("root/pipe").toString()).start().waitFor();
		new PackAction(window, show(dir.resolve("root"), "pipe")).run();
		press(controls(shell(s -> "Create archive".equals(s.getText()))), "Pack");
		shell(s -> controls(s).stream().anyMatch(c -> c instanceof Label l && l.getText().equals("Reading the file 'pipe' failed."))).close();
	}

	private static void press(List<Control> controls, String button)
	{
		controls.stream().filter(c -> c instanceof Button b && button.equals(b.getText())).findFirst().orElseThrow()
			.notifyListeners(SWT.Selection, new org.eclipse.swt.widgets.Event());
	}

	private static List<Control> controls(org.eclipse.swt.widgets.Composite parent)
	{
		List<Control> all = new ArrayList<>();
		for (Control child : parent.getChildren())
		{
			all.add(child);
			if (child instanceof org.eclipse.swt.widgets.Composite c)
				all.addAll(controls(c));
		}
		return all;
	}

	@Test
	void setTimeAndPosixPermissions() throws Exception
	{
		FilePane pane = show(dir.resolve("root"), "a.txt");
		FileOperations fileOps = new FileOperations(Runnable::run);
		new SetTimeAction(pane.getContext(), new ActionHost(window.runner), fileOps)
			.applyTimes(Set.of(dir.resolve("root/a.txt")), FileTime.fromMillis(946_684_800_000L));
		assertEquals(946_684_800_000L, Files.getLastModifiedTime(dir.resolve("root/a.txt")).toMillis());
		waitFor(() -> pane.getItems().stream().anyMatch(e -> e.getName().equals("a.txt") && e.getTime() == 946_684_800_000L));	// listed once set

		Files.setPosixFilePermissions(dir.resolve("root/a.txt"), PosixFilePermissions.fromString("rw-r-----"));
		OctalModePanel panel = new OctalModePanel(0640, dir.resolve("root/a.txt"), Set.of(), fileOps);
		Shell shell = new Shell(display);
		panel.createControls(ButtonCallback.create(), shell);
		List<Button> boxes = new ArrayList<>();
		for (Control control : shell.getChildren())
			if (control instanceof Button button && (button.getStyle() & SWT.CHECK) != 0)
				boxes.add(button);
		shell.pack();
		for (int i = 1; i < boxes.size(); i++)
			assertFalse(boxes.get(i).getBounds().intersects(boxes.get(i - 1).getBounds()), "check boxes laid out apart");
		boxes.get(4 + 3).setSelection(true);	// set-uid, set-gid, sticky, then owner/group/other r w x: group write
		panel.createApplier().run();
		assertEquals("rw-rw----", PosixFilePermissions.toString(Files.getPosixFilePermissions(dir.resolve("root/a.txt"))));
		shell.dispose();
	}

	/**	Set Time on a link sets the link's own time, which the list shows; it changed the target's time only.	*/
	@Test
	void setTimeOnALinkSetsTheLinksOwnTime() throws Exception
	{
		Path link = Files.createSymbolicLink(dir.resolve("root/link"), Path.of("a.txt"));
		FileTime target = Files.getLastModifiedTime(dir.resolve("root/a.txt"));
		new SetTimeAction(show(dir.resolve("root"), "link").getContext(), new ActionHost(window.runner), new FileOperations(Runnable::run))
			.applyTimes(Set.of(link), FileTime.fromMillis(946_684_800_000L));
		assertEquals(946_684_800_000L, Files.getLastModifiedTime(link, java.nio.file.LinkOption.NOFOLLOW_LINKS).toMillis());
		assertEquals(target, Files.getLastModifiedTime(dir.resolve("root/a.txt")));
	}

	/**	Set Time on a file dated before 1970 opens at the file's own date, not at today's.	*/
	@Test
	void setTimeOpensAtATimeBefore1970() throws Exception
	{
		window.open();
		Files.setLastModifiedTime(dir.resolve("root/a.txt"), FileTime.from(java.time.Instant.parse("1965-03-04T12:00:00Z")));
		FilePane pane = show(dir.resolve("root"), "a.txt");
		new ScheduleSetTimeTask(new SetTimeAction(pane.getContext(), new ActionHost(window.runner), new FileOperations(Runnable::run)),
			Set.of(dir.resolve("root/a.txt")), pane.getContext().getOperation()).run();
		Shell dialog = shell(s -> "Set Time".equals(s.getText()) && s.isVisible());
		assertEquals(1965, controls(dialog).stream().filter(org.eclipse.swt.widgets.DateTime.class::isInstance)
			.map(org.eclipse.swt.widgets.DateTime.class::cast).findFirst().orElseThrow().getYear());
		dialog.close();
	}

	/**	Set Time left as it opens on a time the clocks show twice (summer time ending) keeps the file's time.	*/
	@Test
	void setTimeKeepsATimeShownTwice() throws Exception
	{
		java.util.TimeZone zone = java.util.TimeZone.getDefault();
		java.util.TimeZone.setDefault(java.util.TimeZone.getTimeZone("Europe/Berlin"));
		try
		{
			setTimeLeftAsItOpensKeeps(FileTime.from(java.time.Instant.parse("2026-10-25T00:30:00Z")));	// 02:30 summer time, then 02:30 winter time
		}
		finally
		{
			java.util.TimeZone.setDefault(zone);
		}
	}

	/**	Set Time left as it opens keeps the file's time where the calendar counts Buddhist years (th_TH: 2568 for 2025).	*/
	@Test
	void setTimeKeepsTheTimeInBuddhistYears() throws Exception
	{
		java.util.Locale locale = java.util.Locale.getDefault();
		java.util.Locale.setDefault(java.util.Locale.of("th", "TH"));
		try
		{
			setTimeLeftAsItOpensKeeps(FileTime.from(java.time.Instant.parse("2025-06-01T10:20:30Z")));
		}
		finally
		{
			java.util.Locale.setDefault(locale);
		}
	}

	/**	Set Time pressed as it opens on root/a.txt of the given time leaves that time.	*/
	private void setTimeLeftAsItOpensKeeps(FileTime time) throws Exception
	{
		window.open();
		Files.setLastModifiedTime(dir.resolve("root/a.txt"), time);
		FilePane pane = show(dir.resolve("root"), "a.txt");
		new ScheduleSetTimeTask(new SetTimeAction(pane.getContext(), new ActionHost(window.runner), new FileOperations(Runnable::run)),
			Set.of(dir.resolve("root/a.txt")), pane.getContext().getOperation()).run();
		press(controls(shell(s -> "Set Time".equals(s.getText()) && s.isVisible())), "Set Time");
		assertEquals(time, Files.getLastModifiedTime(dir.resolve("root/a.txt")));
	}

	/**	Properties on a link shows the permissions of the file that OK changes, not the link's rwxrwxrwx.	*/
	@Test
	void propertiesOnALinkShowsTheTargetsPermissions() throws Exception
	{
		window.open();
		Files.setPosixFilePermissions(dir.resolve("root/a.txt"), PosixFilePermissions.fromString("rw-r-----"));
		Files.createSymbolicLink(dir.resolve("root/link"), Path.of("a.txt"));
		new PropertiesAction(show(dir.resolve("root"), "link").getContext(), new ActionHost(window.runner),
			new FileOperations(Runnable::run)).run();
		Shell dialog = shell(s -> "Permissions".equals(s.getText()) && s.isVisible());
		List<Button> boxes = controls(dialog).stream().filter(c -> c instanceof Button b && (b.getStyle() & SWT.CHECK) != 0)
			.map(Button.class::cast).toList();
		assertFalse(boxes.get(3 + 6).getSelection(), "other r of rw-r-----");
		dialog.close();
	}

	/**	Properties of two selected files sets the box changed on both, each keeping its other permissions; the second was left.	*/
	@Test
	void propertiesOfSeveralEntriesSetTheChangedBoxOnEach() throws Exception
	{
		window.open();
		Files.setPosixFilePermissions(dir.resolve("root/a.txt"), PosixFilePermissions.fromString("rw-r-----"));
		Files.setPosixFilePermissions(Files.writeString(dir.resolve("root/run.sh"), "x"), PosixFilePermissions.fromString("rwx------"));
		new PropertiesAction(show(dir.resolve("root"), "a.txt", "run.sh").getContext(), new ActionHost(window.runner),
			new FileOperations(Runnable::run)).run();
		Shell dialog = shell(s -> "Permissions".equals(s.getText()) && s.isVisible());
		controls(dialog).stream().filter(c -> c instanceof Button b && (b.getStyle() & SWT.CHECK) != 0).map(Button.class::cast)
			.toList().get(3 + 4).setSelection(true);	// group w
		press(controls(dialog), "OK");
		waitFor(() -> permissions(dir.resolve("root/run.sh")).equals("rwx-w----"));
		assertEquals("rw-rw----", permissions(dir.resolve("root/a.txt")));
	}

	/**	Properties of two files, the second one's permissions failing to change (immutable), said 'Failed to set the permissions of 'a.txt'.', the first one, which was set.	*/
	@Test
	void propertiesOfSeveralEntriesNamesTheOneThatFailed() throws Exception
	{
		window.open();
		Path fixed = Files.writeString(dir.resolve("root/fixed.txt"), "x");
		assumeTrue(new ProcessBuilder("chattr", "+i", fixed.toString()).start().waitFor() == 0, "an immutable file (chattr as root)");
		try
		{
			new PropertiesAction(show(dir.resolve("root"), "a.txt", "fixed.txt").getContext(), new ActionHost(window.runner),
				new FileOperations(Runnable::run)).run();
			Shell dialog = shell(s -> "Permissions".equals(s.getText()) && s.isVisible());
			Button otherRead = controls(dialog).stream().filter(c -> c instanceof Button b && (b.getStyle() & SWT.CHECK) != 0)
				.map(Button.class::cast).toList().get(3 + 6);
			otherRead.setSelection(!otherRead.getSelection());
			press(controls(dialog), "OK");
			shell(s -> controls(s).stream().anyMatch(c -> c instanceof Label l && l.getText().equals("Failed to set the permissions of 'fixed.txt'."))).close();
		}
		finally
		{
			new ProcessBuilder("chattr", "-i", fixed.toString()).start().waitFor();
		}
	}

	/**	Properties with '..' and two entries selected (Shift+Down from '..') changes the entries; it changed the folder above.	*/
	@Test
	void propertiesWithTheParentEntryAndOthersSelectedLeavesTheFolderAbove() throws Exception
	{
		window.open();
		String above = permissions(dir);
		new PropertiesAction(show(dir.resolve("root"), "..", "a.txt", "sub").getContext(), new ActionHost(window.runner),
			new FileOperations(Runnable::run)).run();
		Shell dialog = shell(s -> "Permissions".equals(s.getText()) && s.isVisible());
		Button otherWrite = controls(dialog).stream().filter(c -> c instanceof Button b && (b.getStyle() & SWT.CHECK) != 0)
			.map(Button.class::cast).toList().get(3 + 7);
		otherWrite.setSelection(!otherWrite.getSelection());
		press(controls(dialog), "OK");
		waitFor(() -> permissions(dir.resolve("root/a.txt")).endsWith("rw-") && permissions(dir.resolve("root/sub")).endsWith("rwx"));
		assertEquals(above, permissions(dir));
	}

	private static String permissions(Path path)
	{
		try
		{
			return PosixFilePermissions.toString(Files.getPosixFilePermissions(path));
		}
		catch (java.io.IOException e)
		{
			throw new java.io.UncheckedIOException(e);
		}
	}

	/**	Properties on a link to nothing names the missing target; it said the listed link doesn't exist.	*/
	@Test
	void propertiesOnADanglingLinkNamesItsTarget() throws Exception
	{
		window.open();
		Files.createSymbolicLink(dir.resolve("root/link"), Path.of("gone.txt"));
		new PropertiesAction(show(dir.resolve("root"), "link").getContext(), new ActionHost(window.runner),
			new FileOperations(Runnable::run)).run();
		shell(s -> controls(s).stream().anyMatch(c -> c instanceof Label l && l.getText().contains("gone.txt': no such file"))).close();
	}

	/**	A found link to nothing can be deleted from Find Files, as from the pane; Delete was greyed out.	*/
	@Test
	void findResultOfADanglingLinkIsAFile() throws Exception
	{
		FileItem2 item = new FileItem2(deleted -> {});
		item.setPaths(Set.of(Files.createSymbolicLink(dir.resolve("root/link"), Path.of("gone.txt"))));
		assertTrue(item.isFile());
	}

	@Test
	void findResultsNameColumnShowsTheName() throws Exception
	{
		Path file = dir.resolve("root/sub/b.txt");
		TextCellRenderer renderer = new TextCellRenderer();
		new NameColumn(null, "Name").renderWithState(new FileEntry(file, Files.readAttributes(file, BasicFileAttributes.class)), false, renderer);
		assertEquals("b.txt", renderer.getText());
	}

	/**	Find Files opens centred over the file manager, not at the screen's corner.	*/
	@Test
	void findFilesOpensOverItsWindow() throws Exception
	{
		window.getShell().setBounds(100, 50, 1000, 700);
		window.find(show(dir.resolve("root")));
		assertEquals(new org.eclipse.swt.graphics.Point(280, 160), shell(s -> s.getText().startsWith("Find Files")).getLocation());
	}

	/**	Find Files opened again shows the pattern searched last, with the caret at its end.	*/
	@Test
	void findFilesOpensWithTheLatestPattern() throws Exception
	{
		FilePane pane = show(dir.resolve("root"));
		window.find(pane);
		Shell find = shell(s -> s.getText().startsWith("Find Files"));
		org.eclipse.swt.widgets.Combo combo = controls(find).stream().filter(org.eclipse.swt.widgets.Combo.class::isInstance)
			.map(org.eclipse.swt.widgets.Combo.class::cast).findFirst().orElseThrow();
		combo.setText("*.txt");
		press(controls(find), "F&ind");
		assertEquals(new org.eclipse.swt.graphics.Point(5, 5), combo.getSelection(), "typing goes on at the end");
		find.close();
		window.find(pane);
		find = shell(s -> s.getText().startsWith("Find Files") && !s.isDisposed());
		assertEquals("*.txt", controls(find).stream().filter(org.eclipse.swt.widgets.Combo.class::isInstance)
			.map(org.eclipse.swt.widgets.Combo.class::cast).findFirst().orElseThrow().getText());
		assertEquals("*.txt", window.settings.getContext().getSettings().getFileManagerState().getFinder().getPattern(), "kept for a restart");
	}

	/**	Find Files sorted by a click on its Path header lists a folder's files by name; they came in the folder's own order (n1, n4, n3, n5, n2).	*/
	@Test
	void findResultsSortedByPathListAFoldersFilesByName() throws Exception
	{
		for (String name : List.of("n1.txt", "n2.txt", "n3.txt", "n4.txt", "n5.txt"))
			Files.writeString(dir.resolve("root/sub").resolve(name), name);
		window.find(show(dir.resolve("root")));
		Shell find = shell(s -> s.getText().startsWith("Find Files"));
		controls(find).stream().filter(org.eclipse.swt.widgets.Combo.class::isInstance).map(org.eclipse.swt.widgets.Combo.class::cast).findFirst().orElseThrow().setText("n*");
		press(controls(find), "F&ind");
		org.eclipse.swt.widgets.Table table = controls(find).stream().filter(org.eclipse.swt.widgets.Table.class::isInstance)
			.map(org.eclipse.swt.widgets.Table.class::cast).findFirst().orElseThrow();
		waitFor(() -> table.getItemCount() == 5);
		table.getColumn(1).notifyListeners(SWT.Selection, new org.eclipse.swt.widgets.Event());	// Path
		assertEquals(List.of("n1.txt", "n2.txt", "n3.txt", "n4.txt", "n5.txt"), java.util.Arrays.stream(table.getItems())
			.map(item -> item.getText() + ((FileEntry)item.getData()).path.getFileName()).toList());	// getText fills the virtual row, whose cells are painted (no text)
	}

	/**	Find Files opened again keeps the column widths the user set (they came back at their defaults).	*/
	@Test
	void findFilesKeepsItsColumnWidths() throws Exception
	{
		FilePane pane = show(dir.resolve("root"));
		window.find(pane);
		Shell find = shell(s -> s.getText().startsWith("Find Files"));
		controls(find).stream().filter(org.eclipse.swt.widgets.Table.class::isInstance).map(org.eclipse.swt.widgets.Table.class::cast).findFirst().orElseThrow().getColumn(1).setWidth(234);
		find.close();
		window.find(pane);
		org.eclipse.swt.widgets.Table table = controls(shell(s -> s.getText().startsWith("Find Files") && !s.isDisposed())).stream()
			.filter(org.eclipse.swt.widgets.Table.class::isInstance).map(org.eclipse.swt.widgets.Table.class::cast).findFirst().orElseThrow();
		waitFor(() -> table.getColumn(1).getWidth() == 234);
	}

	/**	The Find button reads Stop while a search runs (its action renamed).	*/
	@Test
	void findButtonFollowsItsActionsName()
	{
		AbstractAction find = new AbstractAction("Find")
		{
			@Override
			protected void perform()
			{
			}
		};
		Button button = ActionControls.createButton(find, new Shell(display));
		find.setName("Stop");
		assertEquals("Stop", button.getText());
		button.getShell().dispose();
	}

	@Test
	void findFilesByNamePattern() throws Exception
	{
		List<Path> found = new ArrayList<>();
		FolderWalker walker = new FolderWalker(PatternParser.compile("*.TXT; \"b.\"; sub"), (path, attrs) -> found.add(path));
		assertTrue(walker.walk(dir.resolve("root"), NO_PROGRESS, CancelCheck.NONE));
		assertEquals(Set.of(dir.resolve("root/sub"), dir.resolve("root/sub/b.txt")), Set.copyOf(found),
			"upper case is case-sensitive, quoted text is contained, lower case ignores case");
		found.clear();
		new FolderWalker(PatternParser.compile("*.txt"), (path, attrs) -> found.add(path))
			.walk(dir.resolve("root"), NO_PROGRESS, CancelCheck.NONE);
		assertEquals(3, found.size());
		found.clear();
		new FolderWalker(PatternParser.compile("*.txt"), (path, attrs) -> found.add(path))
			.walk(Files.createSymbolicLink(dir.resolve("link"), dir.resolve("root")), NO_PROGRESS, CancelCheck.NONE);
		assertTrue(found.size() == 3 && found.stream().allMatch(p -> p.startsWith(dir.resolve("link"))), "a folder reached through a link: " + found);
		assertTrue(PatternParser.compile("new*.txt").test("new\nline.txt"), "a name with a line break");
		assertTrue(PatternParser.compile("x; \"h, J\"").test("Smith, John.txt") && PatternParser.compile("\"a;b\"").test("a;b.txt"), "a quoted ',' or ';'");
	}

	/**	A folder that can't be opened (/proc/1/fdinfo, also for root; another user's private folder) is found by its name, as find -name finds it; it was left out.	*/
	@Test
	void findFilesListsAFolderThatCannotBeOpened()
	{
		List<Path> found = new ArrayList<>();
		new FolderWalker(PatternParser.compile("fdinfo"), (path, attrs) -> found.add(path)).walk(Path.of("/proc/1"), NO_PROGRESS, CancelCheck.NONE);
		assertTrue(found.contains(Path.of("/proc/1/fdinfo")), found.toString());
	}

	@Test
	void findFilesPatternWithWildcardAndCharacterBeyondBmp()
	{
		assertTrue(PatternParser.compile("*𠮷*").test("吉野𠮷家.md") && PatternParser.compile("😀?smile*").test("😀 smile.txt"));
	}

	@Test
	void findFilesPatternMatchesDecomposedAccents()
	{
		assertTrue(PatternParser.compile("caf\u00e9").test("cafe\u0301 menu.txt") && PatternParser.compile("\"e\u0301\"").test("r\u00e9sum\u00e9.txt"));
	}
}
