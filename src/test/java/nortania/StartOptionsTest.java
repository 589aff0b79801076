package nortania;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;
import java.util.function.Predicate;

import joptsimple.OptionParser;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.Text;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.miratra.nortania.CommandLineOptions;
import com.miratra.nortania.NortaNiaApp;
import com.miratra.nortania.SessionContext;

/**
	The windows NortaNiaApp opens for the command line and the start preference, and the file compare a directory
	compare opens for a row. Needs a display.
*/
class StartOptionsTest
{
	@TempDir
	Path root;
	private Display display;
	private SessionContext session;
	private NortaNiaApp app;
	private Path left;
	private Path right;

	@BeforeEach
	void start() throws Exception
	{
		display = UiThread.ensureDisplay();
		Icons.init();
		final EarlyAccessBuild build = EarlyAccessBuild.getInstance();
		final AppContext context = AppContext.create(build.getVersion2(), root.resolve("config"));
		Files.createDirectories(context.getConfigDir());
		final ConfigFiles configFiles = new ConfigFiles(context, "nortania.properties", "nortania.vmoptions");
		configFiles.initialize();
		session = new SessionContext(new TreeSet<>(), context);
		app = new NortaNiaApp(context, new LicenseStore("NortaNia", new AppLicense(context, build), build, Map.of()),
				session, NotificationCenter.create(session.getTreeModel()), configFiles.getProperties(), root, display, new DirectExecutor());
		left = Files.createDirectories(root.resolve("left"));
		right = Files.createDirectories(root.resolve("right"));
	}

	@AfterEach
	void close()
	{
		for (Shell shell : display.getShells())
			shell.dispose();
	}

	private void handle(String... args)
	{
		final CommandLineOptions options = new CommandLineOptions();
		final OptionParser parser = new OptionParser();
		options.defineOptions(parser);
		options.parseOptions(parser.parse(args));
		app.handleOptions(options);
	}

	@Test
	void fileManagerOptionOpensThePanesAtLeftAndRight()
	{
		handle("--file-manager", "--left", left.toString(), "--right", right.toString());
		final Shell shell = shell("File Manager");
		waitFor(() -> all(shell, StyledText.class).stream().map(StyledText::getText).toList().containsAll(List.of(left.toString(), right.toString())));
	}

	@Test
	void startWithoutPathsOpensTheFileManagerWhenChosen()
	{
		session.getBridge().setOpenFileManager(true);
		handle();
		shell("File Manager");
	}

	@Test
	void directoryCompareRowOpensTheFileCompareOfThePair() throws Exception
	{
		Files.writeString(left.resolve("a.txt"), "1\n");
		Files.writeString(right.resolve("a.txt"), "2\n");
		handle(left.toString(), right.toString());
		final Table table = all(shell("[left - right] - Directory Compare"), Table.class).getFirst();
		waitFor(() -> table.getItemCount() == 1);
		final TableItem row = table.getItem(0);
		table.setSelection(row);
		table.notifyListeners(SWT.DefaultSelection, null);
		shell("[a.txt - a.txt]");
	}

	/**	--left=~/dir, which the shell leaves as it is, names the folder in the user's home.	*/
	@Test
	void tildePathIsInTheHome()
	{
		final CommandLineOptions options = new CommandLineOptions();
		final OptionParser parser = new OptionParser();
		options.defineOptions(parser);
		options.parseOptions(parser.parse("--dir-compare", "--left=~/dir"));
		assertTrue(options.getLeftPath().equals(Path.of(Config.USER_HOME, "dir")));
	}

	@Test
	void tildeRootIsInTheHome()
	{
		final CommandLineOptions options = new CommandLineOptions();
		final OptionParser parser = new OptionParser();
		options.defineOptions(parser);
		options.parseOptions(parser.parse("--root=~/dir", "--left=a"));
		assertTrue(options.getLeftPath().equals(Path.of(Config.USER_HOME, "dir", "a")));
	}

	/**	An absolute path with '.' or '..' is the plain path, as the welcome window keeps it (one history entry).	*/
	@Test
	void absolutePathIsNormalized()
	{
		final CommandLineOptions options = new CommandLineOptions();
		final OptionParser parser = new OptionParser();
		options.defineOptions(parser);
		options.parseOptions(parser.parse("--dir-compare", "--left=/a/./b/../c"));
		assertTrue(options.getLeftPath().equals(Path.of("/a/c")));
	}

	/**	--dir-compare with only a left directory offers it in the welcome window's Compare Directories, not as a file.	*/
	@Test
	void dirCompareWithOneDirectoryOffersItForADirectoryCompare()
	{
		handle("--dir-compare", "--left", left.toString());
		final Shell welcome = shell("Welcome to NortaNia");
		assertTrue(all(welcome, Button.class).stream().anyMatch(b -> b.getText().replace("&", "").equals("Compare Directories") && b.getSelection()));
	}

	/**	--dir-compare of two files opens no empty directory compare: the welcome window offers both files for a file compare.	*/
	@Test
	void dirCompareOfTwoFilesOffersBothForAFileCompare() throws Exception
	{
		final Path a = Files.writeString(root.resolve("a.txt"), "1\n");
		final Path b = Files.writeString(root.resolve("b.txt"), "2\n");
		handle("--dir-compare", "--left", a.toString(), "--right", b.toString());
		final Shell welcome = shell("Welcome to NortaNia");
		assertTrue(all(welcome, Text.class).stream().map(Text::getText).toList().subList(0, 2).equals(List.of(a.toString(), b.toString())));
	}

	/**	--file-compare of two folders opens no file compare reading 'Is a directory': the welcome window offers both for a directory compare.	*/
	@Test
	void fileCompareOfTwoFoldersOffersBothForADirectoryCompare()
	{
		handle("--file-compare", "--left", left.toString(), "--right", right.toString());
		assertTrue(all(shell("Welcome to NortaNia"), Text.class).stream().map(Text::getText).toList().subList(5, 7).equals(List.of(left.toString(), right.toString())));
	}

	/**	--file-compare of a file and a folder compares the file with the folder's file of its name (it read 'Is a directory').	*/
	@Test
	void fileCompareOfAFileAndAFolderComparesTheFileOfItsName() throws Exception
	{
		Files.writeString(right.resolve("a.txt"), "2\n");
		handle("--file-compare", "--left", Files.writeString(left.resolve("a.txt"), "1\n").toString(), "--right", right.toString());
		assertTrue(shell("[a.txt - ").getText().startsWith("[a.txt - a.txt]"));
	}

	/**	--dir-compare of an archive and a folder keeps both in Compare Directories (the folder was dropped).	*/
	@Test
	void dirCompareOfAnArchiveAndAFolderOffersBoth() throws Exception
	{
		final Path zip = Files.writeString(root.resolve("a.zip"), "PK");
		handle("--dir-compare", "--left", zip.toString(), "--right", left.toString());
		assertTrue(all(shell("Welcome to NortaNia"), Text.class).stream().map(Text::getText).toList().subList(5, 7).equals(List.of(zip.toString(), left.toString())));
	}

	/**	--right alone is offered on the right side.	*/
	@Test
	void rightFileAloneIsOfferedOnTheRight() throws Exception
	{
		final Path b = Files.writeString(root.resolve("b.txt"), "2\n");
		handle("--file-compare", "--right", b.toString());
		assertTrue(all(shell("Welcome to NortaNia"), Text.class).stream().map(Text::getText).toList().subList(0, 2).equals(List.of("", b.toString())));
	}

	/**	The clipboard's path is offered as the right side, unless it is the left path itself.	*/
	@Test
	void clipboardPathOfTheLeftSideIsNotOfferedOnTheRight()
	{
		final org.eclipse.swt.dnd.Clipboard clipboard = new org.eclipse.swt.dnd.Clipboard(display);
		clipboard.setContents(new Object[] { left.toString() }, new org.eclipse.swt.dnd.Transfer[] { org.eclipse.swt.dnd.TextTransfer.getInstance() });
		clipboard.dispose();
		handle("--left", left.toString());
		assertTrue(all(shell("Welcome to NortaNia"), Text.class).stream().map(Text::getText).toList().subList(5, 7).equals(List.of(left.toString(), "")));
	}

	/**	A path copied with quotes around it is offered as the right side without them (nothing was offered).	*/
	@Test
	void quotedClipboardPathIsOfferedOnTheRight()
	{
		final org.eclipse.swt.dnd.Clipboard clipboard = new org.eclipse.swt.dnd.Clipboard(display);
		clipboard.setContents(new Object[] { '"' + right.toString() + '"' }, new org.eclipse.swt.dnd.Transfer[] { org.eclipse.swt.dnd.TextTransfer.getInstance() });
		clipboard.dispose();
		handle("--left", left.toString());
		assertTrue(all(shell("Welcome to NortaNia"), Text.class).stream().map(Text::getText).toList().subList(5, 7).equals(List.of(left.toString(), right.toString())));
	}

	/**	--merge alone is offered as Base/Merged file of Merge Files.	*/
	@Test
	void mergeFileAloneIsOfferedForAMerge() throws Exception
	{
		final Path m = Files.writeString(root.resolve("m.txt"), "2\n");
		handle("--merge", m.toString());
		assertTrue(all(shell("Welcome to NortaNia"), Text.class).stream().map(Text::getText).toList().subList(2, 5).equals(List.of("", "", m.toString())));
	}

	/**	Two files and --merge open the merge into that file (a file compare ignored --merge).	*/
	@Test
	void twoFilesAndMergeOpenTheMerge() throws Exception
	{
		final Path a = Files.writeString(root.resolve("a.txt"), "1\n"), b = Files.writeString(root.resolve("b.txt"), "2\n");
		handle(a.toString(), b.toString(), "--merge", root.resolve("out.txt").toString());
		shell("[a.txt - b.txt -> out.txt] - File Merge");
	}

	/**	Two folders and --merge merge their files of its name, as three paths do (a directory compare ignored --merge).	*/
	@Test
	void twoFoldersAndMergeOpenTheMergeOfTheirFiles() throws Exception
	{
		Files.writeString(left.resolve("m.txt"), "1\n");
		Files.writeString(right.resolve("m.txt"), "2\n");
		handle(left.toString(), right.toString(), "--merge", root.resolve("m.txt").toString());
		shell("[m.txt - m.txt -> m.txt] - File Merge");
	}

	/**	A binary side of --file-merge is refused before a merge window opens: the welcome window keeps the paths.	*/
	@Test
	void fileMergeOfABinarySideKeepsThePathsInTheWelcomeWindow() throws Exception
	{
		final Path a = Files.writeString(root.resolve("a.txt"), "1\n"), bin = Files.write(root.resolve("b.bin"), new byte[] {'a', 0}), m = Files.writeString(root.resolve("m.txt"), "2\n");
		handle("--file-merge", "--left", a.toString(), "--right", bin.toString(), "--merge", m.toString());
		assertTrue(List.of(display.getShells()).stream().noneMatch(shell -> shell.getText().endsWith("File Merge")));
		assertTrue(all(shell("Welcome to NortaNia"), Text.class).stream().map(Text::getText).toList().subList(2, 5).equals(List.of(a.toString(), bin.toString(), m.toString())));
	}

	/**	A mode option without paths opens the welcome window at its choice, even where a start without paths opens the file manager.	*/
	@Test
	void dirCompareOptionWithoutPathsOpensTheWelcomeWindowAtCompareDirectories()
	{
		session.getBridge().setOpenFileManager(true);
		handle("--dir-compare");
		assertTrue(all(shell("Welcome to NortaNia"), Button.class).stream().anyMatch(b -> b.getText().replace("&", "").equals("Compare Directories") && b.getSelection()));
	}

	private void waitFor(java.util.function.BooleanSupplier condition)
	{
		final long end = System.currentTimeMillis() + 10000;
		while (!condition.getAsBoolean() && System.currentTimeMillis() < end)
			if (!display.readAndDispatch())
				display.sleep();
		assertTrue(condition.getAsBoolean(), "timed out");
	}

	private Shell shell(String title)
	{
		final Predicate<Shell> open = shell -> shell.isVisible() && shell.getText().startsWith(title);
		waitFor(() -> List.of(display.getShells()).stream().anyMatch(open));
		return List.of(display.getShells()).stream().filter(open).findFirst().orElseThrow();
	}

	private static <T extends Control> List<T> all(Composite parent, Class<T> type)
	{
		final List<T> found = new ArrayList<>();
		for (Control child : parent.getChildren())
		{
			if (type.isInstance(child))
				found.add(type.cast(child));
			if (child instanceof Composite composite)
				found.addAll(all(composite, type));
		}
		return found;
	}
}
