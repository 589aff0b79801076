package nortania;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;
import java.util.stream.Collectors;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.miratra.nortania.CommandLineOptions;
import com.miratra.nortania.NortaNiaApp;
import com.miratra.nortania.SessionContext;

/**
	The welcome window (area 7) as NortaNiaApp opens it without paths: the directories compared last are offered
	again, and OK opens their directory compare window. Needs a display.
*/
class StartWelcomeTest
{
	@TempDir
	Path root;

	@Test
	void okOpensTheDirectoryCompareOfferedAgain() throws Exception
	{
		final Display display = UiThread.ensureDisplay();
		final NortaNiaApp app = start("", display);
		final Path left = Files.createDirectories(root.resolve("left"));
		final Path right = Files.createDirectories(root.resolve("right"));
		app.getSessionStore().put("welcome.directoryCompare.left", Path.of("").toAbsolutePath().relativize(left).toString());
		app.getSessionStore().put("welcome.directoryCompare.right", right.toString());
		app.getHistory().addDirectoryCompare(left, right);

		app.handleOptions(new CommandLineOptions());
		final Shell welcome = shell("Welcome to NortaNia", display);
		final Button ok = find(welcome, "OK");
		assertNotNull(ok, "OK button");
		ok.notifyListeners(SWT.Selection, null);

		final Shell compare = shell("[left - right] - Directory Compare", display);
		assertEquals(1, app.getHistory().filterCompareEntries(false, true).size());
		assertEquals(left, app.getHistory().filterCompareEntries(false, true).get(0).getLeft()); // a relative path is kept absolute
		compare.dispose();
	}

	/**	No field of the welcome window takes a letter of its menu bar: Alt+F opened the File menu, not the directories' Left field.	*/
	@Test
	void welcomeFieldsLeaveTheMenuBarLetters() throws Exception
	{
		final Display display = UiThread.ensureDisplay();
		start("", display).handleOptions(new CommandLineOptions());
		final Shell welcome = shell("Welcome to NortaNia", display);
		final List<org.eclipse.swt.widgets.Label> labels = new ArrayList<>();
		collect(welcome, org.eclipse.swt.widgets.Label.class, labels);
		assertTrue(labels.stream().noneMatch(label -> label.getText().matches("(?i).*&[ftw].*")));
		welcome.dispose();
	}

	/**	A compare window has the menus of the first-commit factories; a key of accelerators.yml beats the default one.	*/
	@Test
	void acceleratorsYmlKeyIsOnTheMenuItemThatClosesTheWindow() throws Exception
	{
		final NortaNiaApp app = start("global:\n- action: file-close\n  keyStroke: " + SWT.F3 + "\n", UiThread.ensureDisplay());
		final DirectoryCompareWindow window = DirectoryCompareWindow.open(app, Files.createDirectories(root.resolve("left")), Files.createDirectories(root.resolve("right")));
		final Menu bar = window.getShell().getMenuBar();
		assertEquals("NortaNia &File &Tools &Window", Arrays.stream(bar.getItems()).map(MenuItem::getText).collect(Collectors.joining(" ")));
		final MenuItem close = bar.getItem(1).getMenu().getItem(bar.getItem(1).getMenu().getItemCount() - 2);
		assertEquals("Close\tF3", close.getText());
		assertEquals(SWT.F3, close.getAccelerator());
		close.notifyListeners(SWT.Selection, new Event());
		assertTrue(window.getShell().isDisposed());
	}

	/**	A default key that accelerators.yml gives to another command is shown and run at that command only (Close kept Ctrl+F4 and ran it).	*/
	@Test
	void defaultKeyGivenToAnotherCommandLeavesItsOwn() throws Exception
	{
		final NortaNiaApp app = start("global:\n- action: file-exit\n  keyStroke: " + (SWT.CTRL | SWT.F4) + "\n", UiThread.ensureDisplay());
		final Shell window = DirectoryCompareWindow.open(app, Files.createDirectories(root.resolve("left")), Files.createDirectories(root.resolve("right"))).getShell();
		final Menu file = window.getMenuBar().getItem(1).getMenu();
		assertEquals("Close Exit\tCtrl+F4", file.getItem(file.getItemCount() - 2).getText() + " " + file.getItem(file.getItemCount() - 1).getText());
		window.dispose();
	}

	/**	The file manager opens again where it was left, as the compare windows do; its File menu has Exit.	*/
	@Test
	void fileManagerOpensWhereItWasLeft() throws Exception
	{
		final Display display = UiThread.ensureDisplay();
		final NortaNiaApp app = start("", display);
		app.quit();
		final Shell first = shell("File Manager", display);
		assertTrue(Arrays.stream(first.getMenuBar().getItem(1).getMenu().getItems()).anyMatch(i -> i.getText().startsWith("Exit")));
		first.setBounds(60, 50, 700, 450);
		first.dispose();
		app.quit();
		final Shell second = shell("File Manager", display);
		assertEquals(new org.eclipse.swt.graphics.Rectangle(60, 50, 700, 450), second.getBounds());
		second.dispose();
	}

	/**	The file manager's File > Close (Ctrl+F4) closes it, as in every other window; the key did nothing there.	*/
	@Test
	void fileManagerClosesWithCtrlF4() throws Exception
	{
		final Display display = UiThread.ensureDisplay();
		final NortaNiaApp app = start("", display);
		app.quit();
		final Shell shell = shell("File Manager", display);
		final MenuItem close = Arrays.stream(shell.getMenuBar().getItem(1).getMenu().getItems()).filter(i -> i.getText().startsWith("Close")).findFirst().orElseThrow();
		assertEquals(SWT.CTRL | SWT.F4, close.getAccelerator());
		close.notifyListeners(SWT.Selection, new Event());
		assertTrue(shell.isDisposed());
	}

	/**	File > File Manager in the file manager opens one more down and right from it; it lay exactly over it, as if nothing had opened.	*/
	@Test
	void secondFileManagerStepsDownAndRight() throws Exception
	{
		final Display display = UiThread.ensureDisplay();
		final NortaNiaApp app = start("", display);
		app.quit();
		final Shell first = shell("File Manager", display);
		app.quit();
		final Shell second = Arrays.stream(display.getShells()).filter(s -> s != first && s.isVisible() && s.getText().startsWith("File Manager")).findFirst().orElseThrow();
		assertEquals(new org.eclipse.swt.graphics.Point(first.getLocation().x + 24, first.getLocation().y + 24), second.getLocation());
		first.dispose();
		second.dispose();
	}

	/**	A maximized file manager and directory compare open maximized again at the next start.	*/
	@Test
	void fileManagerAndDirectoryCompareStayMaximized() throws Exception
	{
		final Display display = UiThread.ensureDisplay();
		NortaNiaApp app = start("", display);
		app.quit();
		Shell shell = shell("File Manager", display);
		shell.setMaximized(true);
		shell.notifyListeners(SWT.Resize, new Event());
		shell.dispose();
		final Path left = Files.createDirectories(root.resolve("left"));
		final Path right = Files.createDirectories(root.resolve("right"));
		shell = DirectoryCompareWindow.open(app, left, right).getShell();
		final Menu window = shell.getMenuBar().getItem(3).getMenu();
		Arrays.stream(window.getItems()).filter(i -> i.getText().startsWith("Maximize")).findFirst().orElseThrow().notifyListeners(SWT.Selection, new Event());
		shell.close();
		app = start("", display);
		app.quit();
		shell = shell("File Manager", display);
		assertTrue(shell.getMaximized());
		shell.dispose();
		shell = DirectoryCompareWindow.open(app, left, right).getShell();
		assertTrue(shell.getMaximized());
		shell.dispose();
	}

	/**	A directory compare closed in full screen opens in full screen again (it came back maximized).	*/
	@Test
	void directoryCompareStaysFullScreen() throws Exception
	{
		final NortaNiaApp app = start("", UiThread.ensureDisplay());
		final Path left = Files.createDirectories(root.resolve("left"));
		final Path right = Files.createDirectories(root.resolve("right"));
		Shell shell = DirectoryCompareWindow.open(app, left, right).getShell();
		final Menu window = shell.getMenuBar().getItem(3).getMenu();
		Arrays.stream(window.getItems()).filter(i -> i.getText().startsWith("Full Screen")).findFirst().orElseThrow().notifyListeners(SWT.Selection, new Event());
		shell.close();
		shell = DirectoryCompareWindow.open(app, left, right).getShell();
		assertTrue(shell.getFullScreen());
		shell.dispose();
	}

	/**	A directory compare whose saved window mode is no mode (profiles.yml edited: 'fullScreen') opens all the same.	*/
	@Test
	void directoryCompareOpensWithAnUnknownWindowModeSaved() throws Exception
	{
		final NortaNiaApp app = start("", UiThread.ensureDisplay());
		final Path left = Files.createDirectories(root.resolve("left"));
		final Path right = Files.createDirectories(root.resolve("right"));
		DirectoryCompareWindow.open(app, left, right).getShell().close();
		app.getSessionStore().getNode("directoryProfiles").getChild(Integer.toHexString((left + "|" + right).hashCode())).getChild("bounds").put("windowMode", "fullScreen");
		final Shell shell = DirectoryCompareWindow.open(app, left, right).getShell();
		assertFalse(shell.getFullScreen() || shell.getMaximized());
		shell.dispose();
	}

	/**	Without 'Show hidden files' (the default) the directory compare's tree leaves out hidden folders.	*/
	@Test
	void directoryCompareLeavesOutHiddenFolders() throws Exception
	{
		final Display display = UiThread.ensureDisplay();
		final NortaNiaApp app = start("", display);
		Files.createDirectories(root.resolve("left/.git"));
		Files.createDirectories(root.resolve("left/src"));
		final Shell shell = DirectoryCompareWindow.open(app, root.resolve("left"), Files.createDirectories(root.resolve("right"))).getShell();
		final List<org.eclipse.swt.widgets.Tree> trees = new ArrayList<>();
		collect(shell, org.eclipse.swt.widgets.Tree.class, trees);
		final long end = System.currentTimeMillis() + 10000;
		while (trees.get(0).getItemCount() == 0 && System.currentTimeMillis() < end)
			if (!display.readAndDispatch())
				Thread.sleep(5);
		assertEquals(List.of("src  [onlyLeft]"), Arrays.stream(trees.get(0).getItem(0).getItems()).map(org.eclipse.swt.widgets.TreeItem::getText).toList());
		shell.dispose();
	}

	/**	Refresh keeps the folders the user opened open; Return or a double-click opens or closes a folder.	*/
	@Test
	void directoryCompareRefreshKeepsOpenedFolders() throws Exception
	{
		final Display display = UiThread.ensureDisplay();
		final NortaNiaApp app = start("", display);
		Files.createDirectories(root.resolve("left/a/b/c"));
		Files.writeString(root.resolve("left/a/b/x.txt"), "x");
		Files.writeString(root.resolve("left/a/b/y.txt"), "y");
		final DirectoryCompareWindow window = DirectoryCompareWindow.open(app, root.resolve("left"), Files.createDirectories(root.resolve("right")));
		final List<org.eclipse.swt.widgets.Tree> trees = new ArrayList<>();
		collect(window.getShell(), org.eclipse.swt.widgets.Tree.class, trees);
		final long end = System.currentTimeMillis() + 10000;
		while (trees.get(0).getItemCount() == 0 && System.currentTimeMillis() < end)
			if (!display.readAndDispatch())
				Thread.sleep(5);
		final org.eclipse.swt.widgets.TreeItem a = trees.get(0).getItem(0).getItem(0);
		final Event open = new Event();
		open.item = a;
		trees.get(0).notifyListeners(SWT.DefaultSelection, open);
		window.rescan();
		while (!a.isDisposed() && System.currentTimeMillis() < end)
			if (!display.readAndDispatch())
				Thread.sleep(5);
		assertTrue(trees.get(0).getItem(0).getItem(0).getExpanded());
		final Event star = new Event();	// '*' opens every folder below the selected one (GTK's key one level only)
		star.character = '*';
		trees.get(0).notifyListeners(SWT.KeyDown, star);
		assertTrue(trees.get(0).getItem(0).getItem(0).getItem(0).getExpanded());
		trees.get(0).getItem(0).getItem(0).getItem(0).setExpanded(false);	// Shift+Right too
		star.character = 0;
		star.keyCode = SWT.ARROW_RIGHT;
		star.stateMask = SWT.SHIFT;
		trees.get(0).notifyListeners(SWT.KeyDown, star);
		assertTrue(trees.get(0).getItem(0).getItem(0).getItem(0).getExpanded());
		final org.eclipse.swt.widgets.TreeItem c = trees.get(0).getItem(0).getItem(0).getItem(0).getItem(0);
		trees.get(0).setSelection(c);	// a selected folder gone keeps the nearest one above it selected (the top before)
		Files.delete(root.resolve("left/a/b/c"));
		window.rescan();
		while (!c.isDisposed() && System.currentTimeMillis() < end)
			if (!display.readAndDispatch())
				Thread.sleep(5);
		assertEquals("b  [onlyLeft]", trees.get(0).getSelection()[0].getText());
		final List<org.eclipse.swt.widgets.Table> tables = new ArrayList<>();
		collect(window.getShell(), org.eclipse.swt.widgets.Table.class, tables);
		tables.get(0).setSelection(0);	// a selected file gone: the row taking its place is selected (none before)
		Files.delete(root.resolve("left/a/b/x.txt"));
		window.rescan();
		while (tables.get(0).getItemCount() != 1 && System.currentTimeMillis() < end)
			if (!display.readAndDispatch())
				Thread.sleep(5);
		assertEquals("y.txt", tables.get(0).getSelection()[0].getText());
		window.getShell().dispose();
	}

	/**	After Stop in the first scan (an empty tree) Synchronize still synchronizes the two folders: the buttons did nothing.	*/
	@Test
	void synchronizeAfterAStoppedFirstScan() throws Exception
	{
		final Display display = UiThread.ensureDisplay();
		final NortaNiaApp app = start("", display);
		for (int i = 0; i < 20000; i++)
			Files.createDirectories(root.resolve("left/d" + i));
		final Shell shell = DirectoryCompareWindow.open(app, root.resolve("left"), Files.createDirectories(root.resolve("right"))).getShell();
		final List<Button> stop = new ArrayList<>();
		final long end = System.currentTimeMillis() + 30000;
		while ((stop.isEmpty() || !stop.getFirst().isEnabled()) && System.currentTimeMillis() < end)
			if (!display.readAndDispatch())
				stop.addAll(Arrays.stream(display.getShells()).filter(s -> s != shell).map(s -> find(s, "Stop")).filter(b -> b != null).toList());
		stop.getFirst().notifyListeners(SWT.Selection, new Event());
		while (!stop.getFirst().isDisposed() && System.currentTimeMillis() < end)
			if (!display.readAndDispatch())
				Thread.sleep(5);
		final List<org.eclipse.swt.widgets.Tree> trees = new ArrayList<>();
		collect(shell, org.eclipse.swt.widgets.Tree.class, trees);
		assertEquals(0, trees.get(0).getItemCount());
		find(shell, "Synchronize Left to Right").notifyListeners(SWT.Selection, new Event());
		while (Arrays.stream(display.getShells()).noneMatch(s -> s.isVisible() && find(s, "Synchronize") != null && s != shell) && System.currentTimeMillis() < end)
			if (!display.readAndDispatch())
				Thread.sleep(5);
		assertNotNull(find(shell("Synchronize", display), "Synchronize"));
		for (Shell s : display.getShells())
			s.dispose();
	}

	/**	The right folder renamed since the scan (all rows Only Left): Synchronize Right to Left deleted the whole left folder.	*/
	@Test
	void synchronizeFromAGoneFolderIsRefused() throws Exception
	{
		final Display display = UiThread.ensureDisplay();
		final NortaNiaApp app = start("", display);
		Files.writeString(Files.createDirectories(root.resolve("left")).resolve("a.txt"), "a\n");
		final Shell shell = DirectoryCompareWindow.open(app, root.resolve("left"), Files.createDirectories(root.resolve("right"))).getShell();
		final List<org.eclipse.swt.widgets.Tree> trees = new ArrayList<>();
		collect(shell, org.eclipse.swt.widgets.Tree.class, trees);
		final long end = System.currentTimeMillis() + 10000;
		while (trees.get(0).getItemCount() == 0 && System.currentTimeMillis() < end)
			if (!display.readAndDispatch())
				Thread.sleep(5);
		Files.move(root.resolve("right"), root.resolve("right2"));
		find(shell, "Synchronize Right to Left").notifyListeners(SWT.Selection, new Event());
		while (System.currentTimeMillis() < end)
			if (!display.readAndDispatch())	// the question's Synchronize pressed, if one asks
				Arrays.stream(display.getShells()).filter(s -> s != shell && s.isVisible() && find(s, "Synchronize") != null)
					.forEach(s -> find(s, "Synchronize").notifyListeners(SWT.Selection, new Event()));
		assertTrue(Files.exists(root.resolve("left/a.txt")));
		for (Shell s : display.getShells())
			s.dispose();
	}

	/**	A tree 2,000 folders deep is listed: the program crashed (its stack overflowed, one call a level beside GTK's own).	*/
	@Test
	void deepTreeIsListed() throws Exception
	{
		final Display display = UiThread.ensureDisplay();
		final NortaNiaApp app = start("", display);
		Files.createDirectories(root.resolve("left" + "/d".repeat(2000)));
		final Shell shell = DirectoryCompareWindow.open(app, root.resolve("left"), Files.createDirectories(root.resolve("right"))).getShell();
		final List<org.eclipse.swt.widgets.Tree> trees = new ArrayList<>();
		collect(shell, org.eclipse.swt.widgets.Tree.class, trees);
		final long end = System.currentTimeMillis() + 30000;
		while (trees.get(0).getItemCount() == 0 && System.currentTimeMillis() < end)
			if (!display.readAndDispatch())
				Thread.sleep(5);
		org.eclipse.swt.widgets.TreeItem item = trees.get(0).getItem(0);
		int depth = 0;
		for (; item.getItemCount() > 0; depth++)
			item = item.getItem(0);
		assertEquals(2000, depth);
		shell.dispose();
	}

	/**	Next Change goes down the rows as the table sorts them: with Name descending b.txt follows a.txt's row above it.	*/
	@Test
	void directoryCompareNextChangeFollowsTheTableSort() throws Exception
	{
		final Display display = UiThread.ensureDisplay();
		final NortaNiaApp app = start("", display);
		for (String side : new String[] {"left", "right"})
			for (String name : new String[] {"a.txt", "b.txt"})
				Files.writeString(Files.createDirectories(root.resolve(side)).resolve(name), side);
		final Shell shell = DirectoryCompareWindow.open(app, root.resolve("left"), root.resolve("right")).getShell();
		final List<org.eclipse.swt.widgets.Table> tables = tablesWithTwoRows(shell, display);
		tables.get(0).getColumn(0).notifyListeners(SWT.Selection, new Event());
		if (tables.get(0).getSortDirection() == SWT.UP)
			tables.get(0).getColumn(0).notifyListeners(SWT.Selection, new Event());
		final List<Button> buttons = new ArrayList<>();
		collect(shell, Button.class, buttons);
		final Button next = buttons.stream().filter(b -> b.getText().equals("Next Change")).findFirst().orElseThrow();
		next.notifyListeners(SWT.Selection, new Event());
		next.notifyListeners(SWT.Selection, new Event());
		assertEquals("a.txt", tables.get(0).getSelection()[0].getText());
		while (display.readAndDispatch())
			;
		shell.dispose();
	}

	/**	The preview compares the selected pair off the window's thread: two 16 MB files froze the window for seconds at each click.	*/
	@Test
	void directoryComparePreviewComparesOffTheWindowsThread() throws Exception
	{
		final Display display = UiThread.ensureDisplay();
		final NortaNiaApp app = start("", display);
		for (String side : new String[] {"left", "right"})
			for (String name : new String[] {"a.txt", "b.txt"})
				Files.writeString(Files.createDirectories(root.resolve(side)).resolve(name), side + "\n");
		final Path log = root.resolve("preview.log");
		LogHelper.configure(log, LogLevel2.info);
		try
		{
			final Shell shell = DirectoryCompareWindow.open(app, root.resolve("left"), root.resolve("right")).getShell();
			final List<org.eclipse.swt.widgets.Table> tables = tablesWithTwoRows(shell, display);
			tables.get(0).setSelection(0);
			tables.get(0).notifyListeners(SWT.Selection, new Event());
			final long end = System.currentTimeMillis() + 30000;
			while (!Files.readString(log).contains("Updating contents to nortania.ComparisonItem") && System.currentTimeMillis() < end)
				if (!display.readAndDispatch())
					Thread.sleep(5);
			shell.dispose();
		}
		finally
		{
			LogHelper.configure(null, LogLevel2.info);
		}
		final String compared = Files.readAllLines(log).stream().filter(line -> line.contains("Updating contents to nortania.ComparisonItem")).findFirst().orElseThrow();
		assertFalse(compared.contains("[" + display.getThread().getName() + "]"), compared);
	}

	/**	An image of 30000 x 30000 pixels left the preview blank ('NegativeArraySizeException' in SWT's decoder): it shows as a file.	*/
	@Test
	void directoryComparePreviewOfAnImageTooLargeToDecodeShowsTheFile() throws Exception
	{
		final Display display = UiThread.ensureDisplay();
		final NortaNiaApp app = start("", display);
		// a PNG telling 26800 x 26800 pixels, its data left out: the decoder still sizes the whole image, past 2 GB
		Files.write(Files.createDirectories(root.resolve("left")).resolve("map.png"),
			java.util.Base64.getDecoder().decode("iVBORw0KGgoAAAANSUhEUgAAaLAAAGiwCAIAAABymwb2AAAACElEQVR4nAMAAAAAAUgGidIAAAAASUVORK5CYII="));
		for (String side : new String[] {"left", "right"})
			Files.writeString(Files.createDirectories(root.resolve(side)).resolve("a.txt"), side);
		final String preview = previewText(app, display, 1);
		assertTrue(preview.contains("binary"), preview);
	}

	/**	A text file that SWT also decodes as an image (XPM) showed only 'Images p.xpm: 1x1 vs. 1x1': it shows its changed lines.	*/
	@Test
	void directoryComparePreviewOfATextImageShowsItsLines() throws Exception
	{
		final Display display = UiThread.ensureDisplay();
		final NortaNiaApp app = start("", display);
		for (String side : new String[] {"left", "right"})
		{
			Files.writeString(Files.createDirectories(root.resolve(side)).resolve("p.xpm"), "/* XPM */\nstatic char *p[] = {\n\"1 1 1 1\",\n\"  c "
				+ (side.equals("left") ? "red" : "blue") + "\",\n\" \"\n};\n");
			Files.writeString(root.resolve(side).resolve("a.txt"), side);
		}
		final String preview = previewText(app, display, 1);
		assertTrue(preview.contains("c blue"), preview);
	}

	/**	An image against a text file of its name showed 'Images a.png: 1x1 vs. none': both show, as the file compare shows them.	*/
	@Test
	void directoryComparePreviewOfAnImageAgainstTextShowsBoth() throws Exception
	{
		final Display display = UiThread.ensureDisplay();
		final NortaNiaApp app = start("", display);
		Files.write(Files.createDirectories(root.resolve("left")).resolve("a.png"),
			java.util.Base64.getDecoder().decode("iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAIAAACQd1PeAAAADElEQVR4nGP4z8AAAAMBAQDJ/pLvAAAAAElFTkSuQmCC"));
		Files.writeString(Files.createDirectories(root.resolve("right")).resolve("a.png"), "not an image");
		Files.writeString(root.resolve("left").resolve("b.txt"), "b");
		final String preview = previewText(app, display, 0);
		assertTrue(preview.contains("not an image"), preview);
	}

	/**	A large image decoded after another file was chosen showed its sizes over that file's lines.	*/
	@Test
	void directoryComparePreviewKeepsTheFileChosenAfterAnImage() throws Exception
	{
		final Display display = UiThread.ensureDisplay();
		final NortaNiaApp app = start("", display);
		final org.eclipse.swt.graphics.ImageLoader loader = new org.eclipse.swt.graphics.ImageLoader();
		loader.data = new org.eclipse.swt.graphics.ImageData[] { new org.eclipse.swt.graphics.ImageData(6000, 4800, 1,
			new org.eclipse.swt.graphics.PaletteData(new org.eclipse.swt.graphics.RGB(0, 0, 0), new org.eclipse.swt.graphics.RGB(255, 255, 255))) };
		for (String side : new String[] {"left", "right"})
		{
			loader.save(Files.createDirectories(root.resolve(side)).resolve("a.png").toString(), SWT.IMAGE_PNG);
			Files.writeString(root.resolve(side).resolve("b.txt"), side);
		}
		final Shell shell = DirectoryCompareWindow.open(app, root.resolve("left"), root.resolve("right")).getShell();
		final List<org.eclipse.swt.widgets.Table> tables = tablesWithTwoRows(shell, display);
		final List<org.eclipse.swt.custom.StyledText> preview = new ArrayList<>();
		for (int row : new int[] {1, 0, 1})	// the text file compared once, then chosen again while the image decodes
		{
			tables.get(0).setSelection(row);
			tables.get(0).notifyListeners(SWT.Selection, new Event());
			final long end = System.currentTimeMillis() + (row == 0 ? 100 : 3000);
			while (System.currentTimeMillis() < end)
				if (!display.readAndDispatch())
					Thread.sleep(5);
		}
		collect(shell, org.eclipse.swt.custom.StyledText.class, preview);
		assertTrue(preview.getFirst().getText().contains("+ right"), preview.getFirst().getText());
		shell.dispose();
	}

	/**	The Menu key opens the file table's menu below the selected row; it opened at the mouse pointer, even off the window.	*/
	@Test
	void directoryCompareMenuKeyOpensAtTheSelectedRow() throws Exception
	{
		final Display display = UiThread.ensureDisplay();
		final NortaNiaApp app = start("", display);
		for (String name : new String[] {"a.txt", "b.txt"})
			Files.writeString(Files.createDirectories(root.resolve("left")).resolve(name), name);
		final Shell shell = DirectoryCompareWindow.open(app, root.resolve("left"), Files.createDirectories(root.resolve("right"))).getShell();
		final List<org.eclipse.swt.widgets.Table> tables = tablesWithTwoRows(shell, display);
		tables.get(0).setSelection(1);
		final Event key = new Event();
		key.detail = SWT.MENU_KEYBOARD;
		tables.get(0).notifyListeners(SWT.MenuDetect, key);
		final Rectangle row = display.map(tables.get(0), null, tables.get(0).getItem(1).getBounds(0));
		assertTrue(row.contains(key.x, key.y - 1), row + " " + key.x + "," + key.y);
		shell.dispose();
	}

	/**	A directory compare comes back sorted, split and its columns as wide as the last one, and each pair where its own window was left.	*/
	@Test
	void directoryCompareComesBackAsItWasLeft() throws Exception
	{
		final NortaNiaApp app = start("", UiThread.ensureDisplay());
		final Path left = Files.createDirectories(root.resolve("left"));
		final Path right = Files.createDirectories(root.resolve("right"));
		Shell shell = DirectoryCompareWindow.open(app, left, right).getShell();
		final List<org.eclipse.swt.widgets.Table> tables = new ArrayList<>();
		collect(shell, org.eclipse.swt.widgets.Table.class, tables);
		tables.get(0).getColumn(1).notifyListeners(SWT.Selection, new Event());
		final List<org.eclipse.swt.custom.SashForm> sashes = new ArrayList<>();
		collect(shell, org.eclipse.swt.custom.SashForm.class, sashes);
		sashes.get(0).setWeights(3, 1);
		final int[] weights = sashes.get(0).getWeights();
		tables.get(0).getColumn(0).setWidth(90);
		shell.setBounds(30, 40, 700, 500);
		shell.close();
		shell = DirectoryCompareWindow.open(app, left, Files.createDirectories(root.resolve("other"))).getShell();
		assertFalse(new org.eclipse.swt.graphics.Point(30, 40).equals(shell.getLocation()));
		while (shell.getDisplay().readAndDispatch())
			;
		shell.close();
		shell = DirectoryCompareWindow.open(app, left, right).getShell();
		assertEquals(new org.eclipse.swt.graphics.Point(30, 40), shell.getLocation());
		tables.clear();
		collect(shell, org.eclipse.swt.widgets.Table.class, tables);
		assertEquals("State", tables.get(0).getSortColumn().getText());
		while (shell.getDisplay().readAndDispatch())	// the columns laid out, as a shown window's are
			;
		assertEquals(90, tables.get(0).getColumn(0).getWidth());
		sashes.clear();
		collect(shell, org.eclipse.swt.custom.SashForm.class, sashes);
		assertEquals(Arrays.toString(weights), Arrays.toString(sashes.get(0).getWeights()));
		shell.close();
	}

	/**	The exclude patterns saved for Aa come back for Aa only, not for BB, whose paths have the same hash.	*/
	@Test
	void savedFilterStaysWithItsOwnPair() throws Exception
	{
		final NortaNiaApp app = start("", UiThread.ensureDisplay());
		final Path right = Files.createDirectories(root.resolve("r"));
		Shell shell = DirectoryCompareWindow.open(app, Files.createDirectories(root.resolve("Aa")), right).getShell();
		final List<Text> fields = new ArrayList<>();
		collect(shell, Text.class, fields);
		fields.get(0).setText("*.log");
		fields.get(0).notifyListeners(SWT.DefaultSelection, new Event());
		shell.close();
		shell = DirectoryCompareWindow.open(app, Files.createDirectories(root.resolve("BB")), right).getShell();
		fields.clear();
		collect(shell, Text.class, fields);
		assertEquals("", fields.get(0).getText());
		shell.close();
		shell = DirectoryCompareWindow.open(app, root.resolve("Aa"), right).getShell();
		fields.clear();
		collect(shell, Text.class, fields);
		assertEquals("*.log", fields.get(0).getText());
		shell.close();
	}

	/**	OK in the Preferences shows an open directory compare under the new defaults: identical files left out.	*/
	@Test
	void directoryCompareFollowsTheDefaultsAtOnce() throws Exception
	{
		final Display display = UiThread.ensureDisplay();
		final NortaNiaApp app = start("", display);
		Files.writeString(Files.createDirectories(root.resolve("left")).resolve("same.txt"), "x");
		Files.writeString(Files.createDirectories(root.resolve("right")).resolve("same.txt"), "x");
		Files.writeString(Files.createDirectories(root.resolve("left/eq")).resolve("same.txt"), "x");
		Files.writeString(Files.createDirectories(root.resolve("right/eq")).resolve("same.txt"), "x");
		final Shell shell = DirectoryCompareWindow.open(app, root.resolve("left"), root.resolve("right")).getShell();
		final List<org.eclipse.swt.widgets.Table> tables = new ArrayList<>();
		collect(shell, org.eclipse.swt.widgets.Table.class, tables);
		final List<org.eclipse.swt.widgets.Tree> trees = new ArrayList<>();
		collect(shell, org.eclipse.swt.widgets.Tree.class, trees);
		final java.util.function.IntPredicate rows = count -> {
			final long end = System.currentTimeMillis() + 5000;
			while (tables.get(0).getItemCount() != count && System.currentTimeMillis() < end)
				display.readAndDispatch();
			return tables.get(0).getItemCount() == count;
		};
		assertTrue(rows.test(1));
		app.getDirectoryOptions().getDefaults().setBoolean("showEqual", false);
		app.getSessionContext().notifyPreferencesChanged();
		assertTrue(rows.test(0));
		assertEquals(0, trees.get(0).getItem(0).getItemCount());	// an identical folder too
		shell.dispose();
	}

	/**	The directory compare binds no action for the file compare panes' Show Line Numbers and Text Settings, so its Tools menu leaves them out.	*/
	@Test
	void directoryCompareToolsMenuLeavesOutTheTextPaneItems() throws Exception
	{
		final NortaNiaApp app = start("", UiThread.ensureDisplay());
		final Shell shell = DirectoryCompareWindow.open(app, Files.createDirectories(root.resolve("left")), Files.createDirectories(root.resolve("right"))).getShell();
		final List<String> tools = Arrays.stream(shell.getMenuBar().getItem(2).getMenu().getItems()).map(MenuItem::getText).toList();
		assertTrue(tools.contains("File Manager") && tools.stream().noneMatch(t -> t.startsWith("Show Line Numbers") || t.startsWith("Text Settings")), tools.toString());
		shell.dispose();
	}

	/**	A narrow directory compare wraps its tool bar: the last button stays inside the window.	*/
	@Test
	void narrowDirectoryCompareKeepsEveryButtonInTheWindow() throws Exception
	{
		final NortaNiaApp app = start("", UiThread.ensureDisplay());
		final Shell shell = DirectoryCompareWindow.open(app, Files.createDirectories(root.resolve("left")), Files.createDirectories(root.resolve("right"))).getShell();
		shell.setSize(500, 500);
		shell.layout(true, true);
		final Button last = find(shell, "Synchronize Right to Left");
		assertTrue(shell.toControl(last.toDisplay(last.getSize().x, 0)).x <= shell.getClientArea().width, last.getBounds().toString());
		shell.dispose();
	}

	/**	The Window menu's items do what they say, through ActionRegistrar's bindings.	*/
	@Test
	void windowMenuMaximizesMinimizesAndGoesFullScreen() throws Exception
	{
		final NortaNiaApp app = start("", UiThread.ensureDisplay());
		final Shell shell = DirectoryCompareWindow.open(app, Files.createDirectories(root.resolve("left")), Files.createDirectories(root.resolve("right"))).getShell();
		final Menu window = shell.getMenuBar().getItem(3).getMenu();
		final java.util.function.Consumer<String> select = label -> Arrays.stream(window.getItems())
			.filter(i -> i.getText().startsWith(label)).findFirst().orElseThrow().notifyListeners(SWT.Selection, new Event());
		select.accept("Maximize");
		assertTrue(shell.getMaximized());
		select.accept("Minimize");
		assertTrue(shell.getMinimized());
		select.accept("Full Screen");
		assertTrue(shell.getFullScreen());
		shell.dispose();
	}

	/**	A window maximized or put in full screen through the Window menu opens so again at the next start.	*/
	@Test
	void maximizedOrFullScreenWindowStaysSoAfterARestart() throws Exception
	{
		final Display display = UiThread.ensureDisplay();
		final Path a = Files.writeString(root.resolve("a.txt"), "one\n");
		for (WindowMode mode : List.of(WindowMode.maximized, WindowMode.fullscreen))
		{
			final Shell shell = MergeWindow.open(start("", display), a, a, a).getShell();
			final Menu window = shell.getMenuBar().getItem(3).getMenu();
			Arrays.stream(window.getItems()).filter(i -> i.getText().startsWith(mode == WindowMode.maximized ? "Maximize" : "Full Screen")).findFirst().orElseThrow().notifyListeners(SWT.Selection, new Event());
			shell.close();
			assertEquals(mode, start("", display).getLayouts().load("fileMerge").getWindowMode());
		}
	}

	/**	Compare Files is preselected and shows the latest compare; its History menu puts an earlier one into the fields and selects it.	*/
	@Test
	void compareFilesOffersTheLatestAndAnEarlierCompare() throws Exception
	{
		final Display display = UiThread.ensureDisplay();
		final NortaNiaApp app = start("", display);
		app.getHistory().addCompare(root.resolve("a1.txt"), root.resolve("b1.txt"));
		app.getHistory().addCompare(root.resolve("a2.txt"), root.resolve("b2.txt"));

		app.handleOptions(new CommandLineOptions());
		final Shell welcome = shell("Welcome to NortaNia", display);
		assertEquals(List.of(root.resolve("a2.txt").toString(), root.resolve("b2.txt").toString()), texts(welcome).subList(0, 2));
		assertTrue(find(welcome, "Compare Files").getSelection(), "preselected, not Open File Manager");

		final Listener pick = e -> {
			for (MenuItem item : ((Menu)e.widget).getItems())
				if (item.getText().contains("a1.txt"))
					display.asyncExec(() -> item.notifyListeners(SWT.Selection, new Event()));
		};
		display.addFilter(SWT.Show, pick);
		final Event click = new Event();
		click.button = 1;
		find(welcome, "History \u25BE").notifyListeners(SWT.Selection, click);
		while (display.readAndDispatch())
		{
		}
		display.removeFilter(SWT.Show, pick);
		assertEquals(List.of(root.resolve("a1.txt").toString(), root.resolve("b1.txt").toString()), texts(welcome).subList(0, 2));
		assertTrue(find(welcome, "Compare Files").getSelection());
		welcome.dispose();
	}

	/**	Under Compare Files an emptied Right stays empty; a left file typed in brings the right file last compared with it.	*/
	@Test
	void emptiedRightFileStaysEmpty() throws Exception
	{
		final Display display = UiThread.ensureDisplay();
		final NortaNiaApp app = start("", display);
		app.getHistory().addCompare(root.resolve("a1.txt"), root.resolve("b1.txt"));
		app.handleOptions(new CommandLineOptions());
		final Shell welcome = shell("Welcome to NortaNia", display);
		final List<Text> fields = new ArrayList<>();
		collect(welcome, Text.class, fields);
		fields.get(1).setText("");
		assertEquals("", fields.get(1).getText());
		fields.get(0).setText(root.resolve("a1.txt").toString());
		assertEquals(root.resolve("b1.txt").toString(), fields.get(1).getText());
		welcome.dispose();
	}

	/**	Identical files: OK asks over the welcome window before any compare window opens; No (Escape) keeps the welcome window.	*/
	@Test
	void identicalFilesAreQuestionedBeforeACompareWindowOpens() throws Exception
	{
		final Display display = UiThread.ensureDisplay();
		final NortaNiaApp app = start("", display);
		app.handleOptions(new CommandLineOptions());
		final Shell welcome = shell("Welcome to NortaNia", display);
		final List<Text> fields = new ArrayList<>();
		collect(welcome, Text.class, fields);
		fields.get(0).setText(Files.writeString(root.resolve("a.txt"), "same\n").toString());
		fields.get(1).setText(Files.writeString(root.resolve("b.txt"), "same\n").toString());
		find(welcome, "OK").notifyListeners(SWT.Selection, new Event());
		final Shell question = shell("File Compare", display);
		final Rectangle outer = welcome.getBounds(), inner = question.getBounds();
		assertEquals(outer.x + (outer.width - inner.width) / 2, inner.x);
		final Event escape = new Event();
		escape.detail = SWT.TRAVERSE_ESCAPE;
		question.notifyListeners(SWT.Traverse, escape);
		while (display.readAndDispatch())
			;
		assertEquals(List.of(welcome), Arrays.stream(display.getShells()).filter(Shell::isVisible).toList());
		assertFalse(welcome.isDisposed());
		welcome.dispose();
	}

	/**	A widened welcome window widens its path fields.	*/
	@Test
	void widenedWindowWidensTheFields() throws Exception
	{
		final Display display = UiThread.ensureDisplay();
		start("", display).handleOptions(new CommandLineOptions());
		final Shell welcome = shell("Welcome to NortaNia", display);
		final List<Text> fields = new ArrayList<>();
		collect(welcome, Text.class, fields);
		final int width = fields.get(0).getSize().x;
		welcome.setSize(welcome.getSize().x + 200, welcome.getSize().y);
		welcome.layout(true, true);
		assertTrue(fields.get(0).getSize().x >= width + 150, width + " -> " + fields.get(0).getSize().x);
		welcome.dispose();
	}

	/**	Compare Directories has a History menu of its own, filled with the directories compared last.	*/
	@Test
	void compareDirectoriesOffersItsHistory() throws Exception
	{
		final Display display = UiThread.ensureDisplay();
		final NortaNiaApp app = start("", display);
		app.getHistory().addDirectoryCompare(root.resolve("left"), root.resolve("right"));
		app.handleOptions(new CommandLineOptions());
		final Shell welcome = shell("Welcome to NortaNia", display);
		final List<Button> buttons = new ArrayList<>();
		collect(welcome, Button.class, buttons);
		assertEquals(3, buttons.stream().filter(b -> b.getText().equals("History \u25BE")).count());
		assertEquals(List.of(root.resolve("left").toString(), root.resolve("right").toString()), texts(welcome).subList(5, 7));
		welcome.dispose();
	}

	/**	Clear History... (the button, and Tools > Clear History...) forgets the compares: the History menu of Compare Files has nothing left to offer.	*/
	@Test
	void clearHistoryEmptiesTheHistoryMenu() throws Exception
	{
		final Display display = UiThread.ensureDisplay();
		final NortaNiaApp app = start("", display);
		app.getHistory().addCompare(root.resolve("a1.txt"), root.resolve("b1.txt"));
		app.handleOptions(new CommandLineOptions());
		final Shell welcome = shell("Welcome to NortaNia", display);
		assertTrue(find(welcome, "History \u25BE").isEnabled());
		display.timerExec(300, () -> find(shell("Clear History", display), "Clear").notifyListeners(SWT.Selection, new Event()));
		find(welcome, "Clear History...").notifyListeners(SWT.Selection, new Event());
		assertTrue(app.getHistory().filterCompareEntries(true, true).isEmpty());
		assertFalse(find(welcome, "History \u25BE").isEnabled());

		// Tools > Clear History... too: the window, active again after the question, offers no forgotten compare
		app.getHistory().addCompare(root.resolve("a2.txt"), root.resolve("b2.txt"));
		welcome.notifyListeners(SWT.Activate, new Event());
		assertTrue(find(welcome, "History \u25BE").isEnabled());
		display.timerExec(300, () -> find(shell("Clear History", display), "Clear").notifyListeners(SWT.Selection, new Event()));
		Arrays.stream(welcome.getMenuBar().getItem(2).getMenu().getItems()).filter(i -> i.getText().startsWith("Clear History")).findFirst().orElseThrow()
			.notifyListeners(SWT.Selection, new Event());
		welcome.notifyListeners(SWT.Activate, new Event());
		assertFalse(find(welcome, "History \u25BE").isEnabled());
		welcome.dispose();
	}

	/**	Closing the welcome window ends the program only when no other window is open: the file manager stays.	*/
	@Test
	void closingTheWelcomeKeepsTheFileManagerRunning() throws Exception
	{
		final Display display = UiThread.ensureDisplay();
		final NortaNiaApp app = start("", display);
		final java.lang.reflect.Field shutdown = UiThread.class.getDeclaredField("shutdown");
		shutdown.setAccessible(true);
		shutdown.set(null, false);
		app.handleOptions(new CommandLineOptions());
		final Shell welcome = shell("Welcome to NortaNia", display);
		app.quit();
		final Shell fileManager = shell("File Manager", display);
		assertNotNull(find(welcome, "Close"), "the Exit button reads Close while the file manager is open");
		final Menu file = welcome.getMenuBar().getItem(1).getMenu();
		file.getItem(file.getItemCount() - 2).notifyListeners(SWT.Selection, new Event());
		assertTrue(welcome.isDisposed());
		assertFalse((boolean)shutdown.get(null), "the program ended");
		fileManager.dispose();
		shutdown.set(null, false);
	}

	/**	Exit asks before it drops a compare window's unsaved changes: the window, and a merge without changes opened before it, stay while the question is open.	*/
	@Test
	void exitAsksToSaveTheChangesOfACompareWindow() throws Exception
	{
		final Display display = UiThread.ensureDisplay();
		final NortaNiaApp app = start("", display);
		final MergeWindow merge = MergeWindow.open(app, Files.writeString(root.resolve("l.txt"), "l\n"), Files.writeString(root.resolve("r.txt"), "r\n"), Files.writeString(root.resolve("m.txt"), "m\n"));
		FileCompareWindow.open(app, Files.writeString(root.resolve("a.txt"), "one\n"), FileEncoding.defaultEncoding(),
			Files.writeString(root.resolve("b.txt"), "two\n"), FileEncoding.defaultEncoding(), null, () -> {});
		final List<StyledText> panes = new ArrayList<>();
		final long end = System.currentTimeMillis() + 20_000;
		while (panes.size() < 2 || !panes.get(1).getText().equals("two\n"))
		{
			assertTrue(System.currentTimeMillis() < end, "timed out");
			display.readAndDispatch();
			panes.clear();
			Arrays.stream(display.getShells()).filter(shell -> shell != merge.getShell()).forEach(shell -> collect(shell, StyledText.class, panes));
		}
		final Shell compare = panes.get(1).getShell();
		panes.get(1).replaceTextRange(0, 0, "x");
		app.getHistoryStore().close();
		assertFalse(compare.isDisposed());
		assertFalse(merge.getShell().isDisposed());
		shell("Open", display);
		for (Shell shell : display.getShells())
			shell.dispose();
	}


	/**	A file that another window (a merge, a compare) saved while its compare was in the background shows as saved once the compare is active again;
		with unsaved edits on one side, the other side alone is read again, the edits kept.	*/
	@Test
	void compareActiveAgainShowsTheFileAnotherWindowSaved() throws Exception
	{
		final Display display = UiThread.ensureDisplay();
		final NortaNiaApp app = start("", display);
		final Path left = Files.writeString(root.resolve("a.txt"), "one\n");
		final Path right = Files.writeString(root.resolve("b.txt"), "two\n");
		FileCompareWindow.open(app, left, FileEncoding.defaultEncoding(), right, FileEncoding.defaultEncoding(), null, () -> {});
		final List<StyledText> panes = new ArrayList<>();
		final long end = System.currentTimeMillis() + 20_000;
		final java.util.function.BiConsumer<Integer, String> waitUntilShown = (pane, shown) -> {
			while (panes.size() < 2 || !panes.get(pane).getText().equals(shown))
			{
				assertTrue(System.currentTimeMillis() < end, "timed out waiting for " + shown);
				display.readAndDispatch();
				panes.clear();
				Arrays.stream(display.getShells()).forEach(shell -> collect(shell, StyledText.class, panes));
			}
		};
		waitUntilShown.accept(1, "two\n");
		Files.writeString(right, "one\n");	// the merge's save
		Files.setLastModifiedTime(right, java.nio.file.attribute.FileTime.fromMillis(System.currentTimeMillis() + 2000));
		panes.get(1).getShell().notifyListeners(SWT.Activate, new Event());
		waitUntilShown.accept(1, "one\n");
		panes.get(1).replaceTextRange(0, 0, "x");
		Files.writeString(left, "uno\n");	// another compare's save
		Files.setLastModifiedTime(left, java.nio.file.attribute.FileTime.fromMillis(System.currentTimeMillis() + 4000));
		panes.get(1).getShell().notifyListeners(SWT.Activate, new Event());
		waitUntilShown.accept(0, "uno\n");
		assertEquals("xone\n", panes.get(1).getText());
		for (Shell shell : display.getShells())
			shell.dispose();
	}

	/**	A side file that another window (a compare) saved while the merge was in the background shows as saved once the merge is active again.	*/
	@Test
	void mergeActiveAgainShowsTheFileAnotherWindowSaved() throws Exception
	{
		final Display display = UiThread.ensureDisplay();
		final NortaNiaApp app = start("", display);
		final Path left = Files.writeString(root.resolve("l.txt"), "l\n");
		final MergeWindow merge = MergeWindow.open(app, left, Files.writeString(root.resolve("r.txt"), "r\n"), Files.writeString(root.resolve("m.txt"), "m\n"));
		final List<StyledText> panes = new ArrayList<>();
		final long end = System.currentTimeMillis() + 20_000;
		for (String shown : new String[] {"l\n", "saved\n"})
		{
			while (panes.stream().noneMatch(pane -> pane.getText().equals(shown)))
			{
				assertTrue(System.currentTimeMillis() < end, "timed out waiting for " + shown);
				display.readAndDispatch();
				panes.clear();
				collect(merge.getShell(), StyledText.class, panes);
			}
			Files.writeString(left, "saved\n");	// the compare's save
			Files.setLastModifiedTime(left, java.nio.file.attribute.FileTime.fromMillis(System.currentTimeMillis() + 2000));
			merge.getShell().notifyListeners(SWT.Activate, new Event());
		}
		for (Shell shell : display.getShells())
			shell.dispose();
	}

	/**	Tools > Show Line Numbers shows the setting as the Text Editors page left it when the menu opens.	*/
	@Test
	void showLineNumbersItemFollowsTheTextEditorsPage() throws Exception
	{
		final Display display = UiThread.ensureDisplay();
		final NortaNiaApp app = start("", display);
		FileCompareWindow.open(app, Files.writeString(root.resolve("a.txt"), "one\n"), FileEncoding.defaultEncoding(),
			Files.writeString(root.resolve("b.txt"), "two\n"), FileEncoding.defaultEncoding(), null, () -> {});
		final Shell compare = Arrays.stream(display.getShells()).filter(shell -> shell.getMenuBar() != null).findFirst().orElseThrow();
		app.getSessionContext().getFrameSettings().getEditorSettings().getLineNumbersSetting().setValue(false);
		final Menu tools = compare.getMenuBar().getItem(2).getMenu();
		tools.notifyListeners(SWT.Show, new Event());
		assertFalse(Arrays.stream(tools.getItems()).filter(item -> item.getText().startsWith("Show Line Numbers")).findFirst().orElseThrow().getSelection());
		for (Shell shell : display.getShells())
			shell.dispose();
	}

	/**	Exit asks before it drops a merge window's unsaved changes: the window, and a directory compare opened before it, stay while the question is open.	*/
	@Test
	void exitAsksToSaveTheChangesOfAMergeWindow() throws Exception
	{
		final Display display = UiThread.ensureDisplay();
		final NortaNiaApp app = start("", display);
		final DirectoryCompareWindow dirs = DirectoryCompareWindow.open(app, Files.createDirectory(root.resolve("l")), Files.createDirectory(root.resolve("r")));
		final MergeWindow window = MergeWindow.open(app, Files.writeString(root.resolve("a.txt"), "one\n"), Files.writeString(root.resolve("b.txt"), "two\n"),
			Files.writeString(root.resolve("m.txt"), "one\n"));
		final List<StyledText> panes = mergePanes(window, display);
		panes.get(1).replaceTextRange(0, 0, "x");
		app.getHistoryStore().close();
		assertFalse(window.getShell().isDisposed());
		assertFalse(dirs.getShell().isDisposed());
		shell("Save", display);
		for (Shell shell : display.getShells())
			shell.dispose();
	}

	/**	The merge window's panes, once its merged pane shows the merge.	*/
	private static List<StyledText> mergePanes(MergeWindow window, Display display)
	{
		final long end = System.currentTimeMillis() + 20_000;
		final List<StyledText> panes = new ArrayList<>();
		while (panes.size() < 3 || panes.get(1).getText().isEmpty())
		{
			assertTrue(System.currentTimeMillis() < end, "timed out");
			display.readAndDispatch();
			panes.clear();
			collect(window.getShell(), StyledText.class, panes);
		}
		return panes;
	}

	/**	A merge's status counts its conflicts after an edit above lines both sides keep that show one (they were counted again: '1 conflict(s)' once the conflict above was resolved).	*/
	@Test
	void mergeStatusCountsAfterAnEdit() throws Exception
	{
		final Display display = UiThread.ensureDisplay();
		final String shown = "<<<<<<< ours\nx\n=======\ny\n>>>>>>> theirs\n";
		final MergeWindow window = MergeWindow.open(start("", display), Files.writeString(root.resolve("a.txt"), "L\n" + shown),
			Files.writeString(root.resolve("b.txt"), "R\n" + shown), Files.writeString(root.resolve("m.txt"), "m\n" + shown));
		final List<StyledText> panes = mergePanes(window, display);
		panes.get(1).replaceTextRange(0, panes.get(1).getOffsetAtLine(5), "L\n"); // the conflict above them resolved by hand
		final List<org.eclipse.swt.widgets.Label> labels = new ArrayList<>();
		collect(window.getShell(), org.eclipse.swt.widgets.Label.class, labels);
		assertTrue(labels.stream().anyMatch(label -> label.getText().equals("No conflicts")));
		for (Shell shell : display.getShells())
			shell.dispose();
	}

	/**	The same directories compared twice: the second window is cascaded from the first, not laid over it.	*/
	@Test
	void sameDirectoriesComparedTwiceCascade() throws Exception
	{
		final Display display = UiThread.ensureDisplay();
		final NortaNiaApp app = start("", display);
		final Path left = Files.createDirectory(root.resolve("l")), right = Files.createDirectory(root.resolve("r"));
		final DirectoryCompareWindow first = DirectoryCompareWindow.open(app, left, right);
		assertFalse(first.getShell().getLocation().equals(DirectoryCompareWindow.open(app, left, right).getShell().getLocation()));
		for (Shell shell : display.getShells())
			shell.dispose();
	}

	/**	More windows of the same directories than the cascade has room for down-right: none lies exactly over another.	*/
	@Test
	void windowsPastTheCascadesRoomLieOverNoOther() throws Exception
	{
		final Display display = UiThread.ensureDisplay();
		final NortaNiaApp app = start("", display);
		final Path left = Files.createDirectory(root.resolve("l")), right = Files.createDirectory(root.resolve("r"));
		final Rectangle area = DisplayUtil.getWorkArea(display);
		final Shell first = DirectoryCompareWindow.open(app, left, right).getShell();
		first.setBounds(area.x + area.width - 600, area.y + area.height - 400, 500, 300);	// left near the bottom right corner
		final List<org.eclipse.swt.graphics.Point> locations = new ArrayList<>(List.of(first.getLocation()));
		for (int i = 0; i < 3; i++)
		{
			final org.eclipse.swt.graphics.Point location = DirectoryCompareWindow.open(app, left, right).getShell().getLocation();
			assertFalse(locations.contains(location), "window " + (i + 2) + " at " + location + " over another of " + locations);
			locations.add(location);
		}
		for (Shell shell : display.getShells())
			shell.dispose();
	}

	/**	The application as NortaNiaMain starts it, with {@code accelerators} as accelerators.yml.	*/
	private NortaNiaApp start(String accelerators, Display display) throws Exception
	{
		Icons.init();
		final EarlyAccessBuild build = EarlyAccessBuild.getInstance();
		final AppContext context = AppContext.create(build.getVersion2(), root.resolve("config"));
		Files.createDirectories(context.getSettingsDirectory());
		Files.writeString(context.getSettingsDirectory().resolve("accelerators.yml"), accelerators);
		final ConfigFiles configFiles = new ConfigFiles(context, "nortania.properties", "nortania.vmoptions");
		configFiles.initialize();
		final SessionContext session = new SessionContext(new TreeSet<>(), context);
		session.getBridge().setOpenFileManager(false);
		return new NortaNiaApp(context, new LicenseStore("NortaNia", new AppLicense(context, build), build, Map.of()),
				session, NotificationCenter.create(session.getTreeModel()), configFiles.getProperties(), root, display, new DirectExecutor());
	}

	/**	The controls of {@code type} in {@code parent}, in the window's order.	*/
	private static <T> void collect(Composite parent, Class<T> type, List<T> found)
	{
		for (Control child : parent.getChildren())
			if (type.isInstance(child))
				found.add(type.cast(child));
			else if (child instanceof Composite composite)
				collect(composite, type, found);
	}

	/**	The texts of the text fields, in the window's order.	*/
	private static List<String> texts(Composite parent)
	{
		final List<String> texts = new ArrayList<>();
		for (Control child : parent.getChildren())
			if (child instanceof Text text)
				texts.add(text.getText());
			else if (child instanceof Composite composite)
				texts.addAll(texts(composite));
		return texts;
	}

	private static Shell shell(String title, Display display)
	{
		for (Shell shell : display.getShells())
			if (shell.isVisible() && shell.getText().startsWith(title))
				return shell;
		throw new AssertionError("no window " + title);
	}

	private static Button find(Composite parent, String text)
	{
		for (Control child : parent.getChildren())
		{
			if (child instanceof Button button && button.getText().replace("&", "").equals(text))
				return button;
			if (child instanceof Composite composite)
			{
				final Button found = find(composite, text);
				if (found != null)
					return found;
			}
		}
		return null;
	}

	/**	Opens a directory compare of left and right, chooses the row and returns the preview's text once it shows some.	*/
	private String previewText(NortaNiaApp app, Display display, int row) throws InterruptedException
	{
		final Shell shell = DirectoryCompareWindow.open(app, root.resolve("left"), root.resolve("right")).getShell();
		final List<org.eclipse.swt.widgets.Table> tables = tablesWithTwoRows(shell, display);
		tables.get(0).setSelection(row);
		tables.get(0).notifyListeners(SWT.Selection, new Event());
		final List<org.eclipse.swt.custom.StyledText> preview = new ArrayList<>();
		final long end = System.currentTimeMillis() + 30000;
		while ((preview.isEmpty() || preview.getFirst().getText().isEmpty()) && System.currentTimeMillis() < end)
		{
			if (preview.isEmpty())
				collect(shell, org.eclipse.swt.custom.StyledText.class, preview);
			if (!display.readAndDispatch())
				Thread.sleep(5);
		}
		final String text = preview.getFirst().getText();
		shell.dispose();
		return text;
	}

	/**	The window's tables, once the first lists two rows (its scan ended).	*/
	private static List<org.eclipse.swt.widgets.Table> tablesWithTwoRows(Shell shell, Display display) throws InterruptedException
	{
		final List<org.eclipse.swt.widgets.Table> tables = new ArrayList<>();
		collect(shell, org.eclipse.swt.widgets.Table.class, tables);
		final long end = System.currentTimeMillis() + 10000;
		while (tables.get(0).getItemCount() < 2 && System.currentTimeMillis() < end)
			if (!display.readAndDispatch())
				Thread.sleep(5);
		return tables;
	}
}
