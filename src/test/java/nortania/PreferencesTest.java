/*
 * Drives the real preferences dialog and the settings code behind it against a config root in a
 * JUnit temp folder. start() points the nortania.configRoot property at that folder, loads config,
 * product info and licences, and builds the app with Runnable::run as its last argument, so any
 * task handed to it runs at once on the calling thread. A typical test opens a page with open(),
 * finds widgets by type and label with find(), changes them, presses OK with ok(), and then builds
 * a fresh SessionContext with restart() to read back what was stored. User input is simulated by
 * calling notifyListeners directly and pumping the event loop with spin(), so no real mouse or
 * keyboard is involved.
 */
package nortania;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;
import java.util.function.Predicate;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.ToolBar;
import org.eclipse.swt.widgets.ToolItem;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeItem;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.miratra.nortania.NortaNiaApp;
import com.miratra.nortania.SessionContext;

/**
	The preferences (area 14), opened as the Preferences command does on a fresh config root with the app built as
	after the licence check; each job changes something in the dialog, presses OK and reads it back. Needs a display.
*/
class PreferencesTest
{
	/**
	 * JUnit makes a new directory for each test and removes it afterwards, so every test starts
	 * from empty settings.
	 */
	@TempDir
	Path root;
	private Display display;
	private AppContext context;
	private ConfigFiles configFiles;
	private NortaNiaApp app;
	private Shell owner;

	@BeforeEach
	void start() throws Exception
	{
		// Set before anything is loaded, so the loading steps below can pick up the temporary
		// root.
		System.setProperty("nortania.configRoot", root.toString());
		Config.load("nortania");
		ProductInfo.initialize("NortaNia", "NortaNia", "support@vendor.example", "sales@vendor.example", "Vendor");
		final EarlyAccessBuild build = EarlyAccessBuild.getInstance();
		context = AppContext.create(build.getVersion2(), AppContext.defaultRoot());
		Files.createDirectories(context.getConfigDir());
		configFiles = new ConfigFiles(context, "nortania.properties", "nortania.vmoptions");
		configFiles.initialize();
		display = UiThread.ensureDisplay();
		final SessionContext session = new SessionContext(new TreeSet<>(), context);
		final LicenseStore licenses = new LicenseStore("NortaNia", new AppLicense(context, build), build, Map.of());
		licenses.setup(LicenseStore::createFallback, session.getBridge().getList32(), session.getBridge().getProxySettings());
		// Runnable::run runs each task it is given at once, so work the app hands off finishes
		// before the test goes on.
		app = new NortaNiaApp(context, licenses, session, NotificationCenter.create(session.getTreeModel()),
				configFiles.getProperties(), Files.createDirectories(root.resolve("tmp")), display, Runnable::run);
		// Plain parent shell for the preferences dialog, the crash-report question and the menu
		// tests.
		owner = new Shell(display);
	}

	@AfterEach
	void stop()
	{
		// Disposes every shell still open, including dialogs left by a failed assertion, so
		// shell() in the next test finds only that test's windows by title.
		for (Shell shell : display.getShells())
			shell.dispose();
		// currentContext is static and outlives the test; clearing it keeps one test's app out of
		// the next test's dialog.
		PreferencesDialog.currentContext = null;
	}

	@Test
	void changedSettingIsSavedOnOk()
	{
		final Shell prefs = open("Files");
		final Button hidden = find(prefs, Button.class, b -> label(b).equals("Show hidden files"));
		// The new value is the opposite of what the box shows, so the test checks a real change
		// whatever the default is.
		final boolean shown = !hidden.getSelection();
		hidden.setSelection(shown);
		ok(prefs);
		assertEquals(shown, restart().createSessionView().getAppSettings().getUiSettings().isShowHiddenFiles());
	}

	/**	Enlarged, the page stays beside the tree (the page column grows, not the tree's); the tree fills the height.	*/
	@Test
	void enlargedDialogKeepsThePageBesideTheTree()
	{
		final Shell prefs = open("User Interface");
		// Size and layout are forced so the result does not depend on the screen.
		prefs.setSize(1400, 900);
		prefs.layout(true, true);
		final Tree tree = find(prefs, Tree.class, t -> true);
		final Button radio = find(prefs, Button.class, b -> label(b).equals("File manager"));
		// The radio button's left edge must lie less than 300 pixels past the tree's right edge; a
		// widening tree column would push the page further right and fail this.
		assertTrue(prefs.toControl(radio.toDisplay(0, 0)).x < prefs.toControl(tree.toDisplay(0, 0)).x + tree.getSize().x + 300, tree.getBounds() + " " + radio.getBounds());
		assertTrue(tree.getSize().y > 600, tree.getBounds().toString());
	}

	/**	'Include an anonymous machine id' unticked in the crash-report question stays so at the next start (reports carried the id again).	*/
	@Test
	void machineIdLeftOutStaysSoAfterARestart()
	{
		// The question is built straight into the owner shell, with no preferences dialog and no
		// OK.
		new BugReportConfiguration(restart().getBridge(), PreferencesLabels.getUploadLabel(), PreferencesLabels.getIncludeLabel(), true, true).createContent(owner);
		final Button include = find(owner, Button.class, b -> label(b).equals(PreferencesLabels.getIncludeLabel()));
		include.setSelection(false);
		// Only the Selection event stores the choice; the fresh SessionContext right after must
		// already read it as unticked.
		include.notifyListeners(SWT.Selection, new Event());
		assertFalse(restart().getBridge().isIncludeMachineId());
	}

	@Test
	void comparePageOptionReachesTheCompareMode()
	{
		final Shell prefs = open("Compare");
		find(prefs, Button.class, b -> label(b).equals("Ignore whitespace")).setSelection(true);
		ok(prefs);
		final OptionsBackend defaults = restart().getBridge().getDirectoryCompare().getDefaults();
		// Compare options are stored under the "compare" child of the directory-compare defaults
		// and read through CompareSettings.
		assertTrue(new CompareSettings(defaults.getChild("compare")).toConfig().isIgnoreWhitespace());
	}

	@Test
	void comparisonPageSettingsAreTheOnesTheComparesRead() throws Exception
	{
		final Shell prefs = open("Comparison");
		find(prefs, Button.class, b -> label(b).equals("Ignore case")).setSelection(true);
		find(prefs, Button.class, b -> label(b).equals("Show line numbers")).setSelection(false);
		// The command field is the visible Text without the SEARCH style, which leaves out filter
		// boxes; ${left} and ${right} are filled with the two file paths.
		find(prefs, Text.class, t -> (t.getStyle() & SWT.SEARCH) == 0 && t.getParent().isVisible()).setText("\"cp\" ${left} ${right}");
		ok(prefs);
		final SessionContext session = restart();
		assertTrue(new CompareSettings(session.getBridge().getDirectoryCompare().getDefaults().getChild("compare")).isIgnoreCase());
		assertFalse(session.getFrameSettings().getEditorSettings().getLineNumbersSetting().getValue());
		final Path left = Files.writeString(root.resolve("left.txt"), "left"), right = Files.writeString(root.resolve("right.txt"), "right");
		// The configured command is "cp" left right, so a working launch copies "left" over the
		// content of right.txt.
		ExternalToolLauncher.launch(left.toString(), right.toString(), new MergeTarget(), null);
		// The tool runs apart from the test, so the file is polled up to 100 times at 50 ms, about
		// five seconds, before the final check.
		for (int i = 0; i < 100 && !Files.readString(right).equals("left"); i++)
			Thread.sleep(50);
		assertEquals("left", Files.readString(right));
	}

	@Test
	void darkThemeIsAppliedAtNextStart()
	{
		final Shell prefs = open("User Interface");
		final Combo theme = find(prefs, Combo.class, c -> List.of(c.getItems()).contains("Dark"));
		theme.select(List.of(theme.getItems()).indexOf("Dark"));
		ok(prefs);
		ok(open("User Interface"));	// a second OK before the restart keeps the change for the editor colours

		final Preferences next = restart().getBridge();
		assertEquals("dark", next.getTheme());
		// The next start must see the theme as changed, besides reading the saved name.
		assertTrue(next.consumeThemeChanged());
		final ThemeProperties theme2 = com.miratra.nortania.ThemeFactory.createTheme(display);
		// loadTheme gets the light, dark and dark-default property file names and must answer
		// "dark" from the saved setting.
		assertEquals("dark", Bootstrap.loadTheme(theme2, display, context, next.getTheme(), "sync-light-theme.properties",
				"sync-dark-theme.properties", "sync-dark-default-theme.properties"));
		assertTrue(DisplayUtil.isDarkTheme());
		assertEquals(new RGB(0x2b, 0x2b, 0x2b), ColorRegistry2.lookup("table.background", display).getRGB());
		// The checked mode of the merge toolbar takes the theme's selected background (GTK's own is light under light text).
		final ToolBar bar = new ToolBar(new Shell(display), SWT.FLAT);
		final ToolItem mode = new ToolItem(bar, SWT.RADIO);
		mode.setSelection(true);
		// The skinner is applied to the toolbar, yet the checked item's background must come out
		// as the theme's colour.
		new ThemeSkinner(theme2).applySkin(bar);
		assertEquals(new RGB(0x45, 0x49, 0x4a), mode.getBackground().getRGB());
		// so do the lists of the Favorites and Tools pages
		final org.eclipse.swt.widgets.List list = new org.eclipse.swt.widgets.List(bar.getShell(), SWT.SINGLE);
		new ThemeSkinner(theme2).applySkin(list);
		assertEquals(new RGB(0x2b, 0x2b, 0x2b), list.getBackground().getRGB());
		// Disposing this shell also disposes the toolbar and the list, which share it.
		bar.getShell().dispose();
	}

	/**	A click on a radio button turns it on, as GTK does, before its Selection event.	*/
	@Test
	void startChoiceIsExclusiveAndSaved()
	{
		final Shell prefs = open("User Interface");
		for (String choice : List.of("File manager", "Welcome dialog"))
		{
			final Button radio = find(prefs, Button.class, b -> label(b).equals(choice));
			// setSelection in SWT does not clear sibling radios, so the check below that File
			// manager is off shows the page's own Selection handling keeps the choice exclusive.
			radio.setSelection(true);
			radio.notifyListeners(SWT.Selection, new Event());
		}
		assertEquals(false, find(prefs, Button.class, b -> label(b).equals("File manager")).getSelection());
		ok(prefs);
		assertEquals(false, restart().getBridge().isOpenFileManager());
	}

	/**	A new install opens the file manager at its next starts too, though the first one writes the editors' settings.	*/
	@Test
	void fileManagerStartOfANewInstallIsKept()
	{
		// Writes the light editor colours as a first start does; the open-file-manager choice must
		// survive that write.
		app.getPreferences().get().getGlobalText().apply(display, "light");
		assertTrue(restart().getBridge().isOpenFileManager());
	}

	/**	The file chooser itself is native (no window manager under xvfb to focus it): the .yml goes through SchemeFiles.	*/
	@Test
	void highlightCurrentLineShowsInTheSample()
	{
		final Shell prefs = open("Text Editors");
		find(prefs, Button.class, b -> label(b).equals("Highlight current line in text content")).setSelection(true);
		// The box is ticked first because click() sends only a Selection event and does not toggle
		// it.
		click(prefs, "Highlight current line in text content");
		// The sample is the StyledText whose text begins with "Editable text"; it must then
		// mention the current line.
		assertTrue(find(prefs, org.eclipse.swt.custom.StyledText.class, t -> t.getText().startsWith("Editable text")).getText().contains("Current line"));
	}

	/**	A preferences.yml cut off after its first editor colours left the others black: changed lines were black bars.	*/
	@Test
	void editorColorsCutOffThePreferencesTakeTheirDefaults() throws Exception
	{
		// The file holds just one light colour; every colour left out must take its default, while
		// the one written keeps its value.
		Files.writeString(context.getConfigDir().resolve("preferences.yml"), "globalTextComponent:\n  light:\n    foregroundText: '#0000ff'\n");
		final DiffColors colors = new DiffColors(restart().getBridge().getGlobalText().lightScheme());
		assertEquals(new RGB(0x8a, 0xe6, 0x8a), colors.getAddedColor().getRGB());
		assertEquals(new RGB(0, 0, 0xff), colors.getForegroundText().getRGB());
	}

	@Test
	void panelColorsAreExportedAndImported() throws Exception
	{
		final Shell prefs = open("Panel Colors");
		// Picks the "Classic NC" scheme from the page's Actions button menu.
		menu(prefs, "Classic NC");
		ok(prefs);
		final ColorScheme2 colors = restart().createSessionView().getAppSettings().getUiSettings().getColors();
		assertEquals(new RGB(0xF8, 0x30, 0x3F), colors.getMarked().getRGB());
		assertEquals(new RGB(0xC0, 0xC0, 0xC0), colors.getHidden().getRGB());

		final Path file = root.resolve("colors.yml");
		final DefaultSettings exported = new DefaultSettings();
		// Only the two colours read back are copied into a fresh DefaultSettings, so the round
		// trip checks just that save and load agree on them.
		final ColorScheme2 scheme = new ColorScheme2(exported);
		scheme.setMarked(colors.getMarked());
		scheme.setHidden(colors.getHidden());
		assertTrue(SchemeFiles.save(exported, file, false));
		final ColorScheme2 imported = new ColorScheme2(SchemeFiles.load(file));
		assertEquals(colors.getMarked().getRGB(), imported.getMarked().getRGB());
		assertEquals(colors.getHidden().getRGB(), imported.getHidden().getRGB());
	}

	@Test
	void lowLevelPropertyIsFilteredChangedAndReset()
	{
		final String key = "table.scrollToSelection";
		final Shell prefs = open("Low-level Properties");
		assertTrue(find(prefs, Table.class, t -> true).getParent().computeSize(SWT.DEFAULT, SWT.DEFAULT).y < 500,
			"the table asks for its minimum height, not for a row per property: the dialog stays on the screen");
		// The filter box is told apart from other Text fields by its SEARCH style and its "Filter"
		// hint.
		final Text filter = find(prefs, Text.class, t -> (t.getStyle() & SWT.SEARCH) != 0 && "Filter".equals(t.getMessage()));
		filter.setText(key);
		final Table table = find(prefs, Table.class, t -> true);
		// The key is precise enough to leave exactly one row.
		assertEquals(1, table.getItemCount());

		table.setSelection(0);
		table.notifyListeners(SWT.Selection, new Event());
		// Selection followed by DefaultSelection is what a double-click sends; it opens the edit
		// dialog for the selected row.
		table.notifyListeners(SWT.DefaultSelection, new Event());
		final Shell edit = shell("Edit Property");
		find(edit, Button.class, b -> label(b).equals("Enabled")).setSelection(false);
		click(edit, "OK");
		// The edit dialog's OK already stores "false" and marks the property modified, before the
		// preferences' own OK.
		assertTrue(property(key).isModified());
		assertEquals("false", property(key).getValue());

		// Reset… comes from the table's context menu, which menuOf opens with a MenuDetect event;
		// the confirming dialog's Reset puts "true" back.
		menuOf(table, "Reset\u2026");
		click(shell("Reset Properties"), "Reset");
		assertEquals("true", property(key).getValue());
		ok(prefs);
	}

	/**	A filter matching no property says so (the table stayed blank: GTK shows nothing a table's Paint listener draws).	*/
	@Test
	void lowLevelPropertyFilterMatchingNothingSaysSo()
	{
		final Shell prefs = open("Low-level Properties");
		find(prefs, Text.class, t -> (t.getStyle() & SWT.SEARCH) != 0 && "Filter".equals(t.getMessage())).setText("zzzq");
		assertTrue(find(prefs, org.eclipse.swt.widgets.Label.class, l -> l.getText().equals("No low-level property matches the entered filter.")).isVisible());
		ok(prefs);
	}

	@Test
	void lowLevelPropertyChangeIsUndoneOnCancel()
	{
		final Shell prefs = open("Low-level Properties");
		find(prefs, Text.class, t -> (t.getStyle() & SWT.SEARCH) != 0 && "Filter".equals(t.getMessage())).setText("table.scrollToSelection");
		final Table table = find(prefs, Table.class, t -> true);
		table.setSelection(0);
		table.notifyListeners(SWT.DefaultSelection, new Event());
		final Shell edit = shell("Edit Property");
		find(edit, Button.class, b -> label(b).equals("Enabled")).setSelection(false);
		click(edit, "OK");
		// Cancel must undo a change the edit dialog had already confirmed, so the property is no
		// longer marked modified.
		click(prefs, "Cancel");
		assertFalse(property("table.scrollToSelection").isModified());
	}

	@Test
	void toolIsAddedAndEditedOnTheToolsPage()
	{
		final Shell prefs = open("Tools");
		click(prefs, UiStrings.withEllipsis("Add"));
		Shell dialog = shell("Add");
		final Text name = find(dialog, Text.class, t -> true);
		// In the Add dialog the name is the first Text, the pattern the one prefilled with "*",
		// and the command the remaining one.
		final Text pattern = find(dialog, Text.class, t -> t.getText().equals("*"));
		find(dialog, Text.class, t -> t != name && t != pattern).setText("/usr/bin/du -h ${fileName}");
		name.setText("Disk Usage");
		pattern.setText("*.txt");
		click(dialog, "OK");
		final org.eclipse.swt.widgets.List list = find(prefs, org.eclipse.swt.widgets.List.class, l -> true);
		// The list shows a tool as its name, two spaces and its pattern in parentheses.
		list.setSelection(list.indexOf("Disk Usage  (*.txt)"));
		click(prefs, UiStrings.withEllipsis("Edit"));
		dialog = shell("Edit");
		find(dialog, Text.class, t -> t.getText().equals("Disk Usage")).setText("Usage");
		click(dialog, "OK");
		ok(prefs);
		// The added tool comes last, after the default tools.
		final ToolEntry tool = (ToolEntry) restart().createSessionView().getAppSettings().getTools().getTools().getLast();
		assertEquals("Usage", tool.getName());
		// The command line was split: its first word became the executable and only "-h
		// ${fileName}" was kept as the parameters.
		assertEquals("-h ${fileName}", tool.getCommand().getParameters());
	}

	@Test
	void toolParameterQuotedAfterTextIsOneArgument() throws Exception
	{
		// Worked case: --x="${fileName}" with "a b" gives the single argument --x=a b, because
		// quotes after text still group; inside quotes "" stands for one quote, so "say ""hi"""
		// gives say "hi".
		assertEquals(List.of("du", "--x=a b", "say \"hi\""), List.of(new OpenerEntry("du", "--x=\"${fileName}\" \"say \"\"hi\"\"\"").expand(Map.of("fileName", "a b")::get)));
		// Tab and newline in the value stay inside one argument, so splitting on whitespace
		// happens before the value is put in.
		assertEquals(List.of("du", "a\tb\nc"), List.of(new OpenerEntry("du", "${fileName}").expand(Map.of("fileName", "a\tb\nc")::get)));
	}

	/**	A file name that reads as a URI ('a:b.txt') reaches the tool as a path: gio said 'Operation not supported' and opened nothing.	*/
	@Test
	void fileNameWithAColonIsAPathForTheTool()
	{
		final Map<String, Object> values = new java.util.HashMap<>();
		Placeholders.PATH.fill("/d/a:b.txt", values);
		// fileName is filled relative to the folder with a "./" prefix, so the text before the
		// colon is no longer at the start of the string.
		assertEquals("./a:b.txt", values.get("fileName"));
	}

	@Test
	void toolPatternListMatchesAnyOfItsPatterns()
	{
		// Patterns are separated by comma and space; "my script.py" matches the second pattern
		// although it contains a space.
		assertTrue(PatternFilter.compile("*.sh, *.py").test("my script.py"));
	}

	/**	Execute in Terminal runs the script in its folder: the terminal got 'run.sh', looked it up on the PATH and failed.	*/
	@Test
	void executeInTerminalRunsTheScriptOfItsFolder() throws Exception
	{
		final List<ToolEntry> tools = new ArrayList<>();
		ExternalTools.addTerminalTool("/bin/sh", "--working-directory ", " -- ", ActionId.of("x"), ActionId.of("t"), "Open Terminal", null, new java.util.HashMap(), tools);
		// Trace: the prefixes "--working-directory " and " -- " lose their spaces when the command
		// is split, and run.sh becomes ./run.sh, relative to the /d folder.
		assertEquals(List.of("/bin/sh", "--working-directory", "/d", "--", "./run.sh"),
			List.of(tools.getFirst().getCommand().expand(Map.of("directory", "/d", "fileName", "run.sh")::get)));
	}

	@Test
	void toolWithoutCommandKeepsOkDisabled()
	{
		click(open("Tools"), UiStrings.withEllipsis("Add"));
		final Shell dialog = shell("Add");
		find(dialog, Text.class, t -> true).setText("Name only");
		// Pending events run so the OK button's enabled state matches the typed name.
		spin();
		assertFalse(find(dialog, Button.class, b -> label(b).equals("OK")).isEnabled());
	}

	@Test
	void toolEditIsUndoneOnCancel()
	{
		final Shell prefs = open("Tools");
		find(prefs, org.eclipse.swt.widgets.List.class, l -> true).setSelection(0);
		click(prefs, UiStrings.withEllipsis("Edit"));
		final Shell dialog = shell("Edit");
		find(dialog, Text.class, t -> t.getText().equals("Open File")).setText("Changed");
		click(dialog, "OK");
		click(prefs, "Cancel");
		// Read from the running app's settings, not a restart: after Cancel they must still hold
		// the first default tool's name.
		assertEquals("Open File", ((ToolEntry) app.getAppSettings().getTools().getTools().getFirst()).getName());
	}

	/**	A directory typed with '~' is the home folder, as on the command line (it was refused as not existing).	*/
	@Test
	void favoriteDirectoryTypedWithTildeIsTheHomeFolder()
	{
		final Shell prefs = open("Favorites");
		find(prefs, org.eclipse.swt.widgets.List.class, l -> true).setSelection(0);
		click(prefs, "Remove");	// the default Home favourite, so the home folder is free
		click(prefs, UiStrings.withEllipsis("Add"));
		final Shell dialog = shell("Add Favorite");
		final Text name = find(dialog, Text.class, t -> true);
		name.setText("H Home");
		// The second Text is the directory field.
		find(dialog, Text.class, t -> t != name).setText("~");
		click(dialog, "OK");
		ok(prefs);
		// Only the new favourite remains, and its path is the home folder, not a literal "~".
		assertEquals(List.of(Path.of(Config.USER_HOME)), restart().createSessionView().getAppSettings().getFavorites().getFavorites().stream().map(Favorite::getPath).toList());
	}

	@Test
	void toolsPreferencesItemOpensTheDialog()
	{
		app.installMenus(owner);
		// The Show event lets the menu bar fill its menus before they are searched; "&" is
		// stripped from the Tools title because it marks a mnemonic.
		owner.notifyListeners(SWT.Show, new Event());
		for (org.eclipse.swt.widgets.MenuItem tools : owner.getMenuBar().getItems())
			if (tools.getText().replace("&", "").equals("Tools"))
				for (org.eclipse.swt.widgets.MenuItem item : tools.getMenu().getItems())
					if (item.getText().equals("Preferences"))
						item.notifyListeners(SWT.Selection, new Event());
		// Fails unless firing the Preferences item left a shell titled "Preferences".
		shell("Preferences");
	}

	@Test
	void userKeyIsShownInTheProductMenu()
	{
		// F9 is bound to the new-file-compare command before the menus are built.
		app.getSettings().getFileStore().getAccelerators().put(CommandIds.NEW_FILE_COMPARE, ChangeLocation.of(0, SWT.F9));
		app.installMenus(owner);
		final org.eclipse.swt.widgets.Menu menu = owner.getMenuBar().getItem(0).getMenu();
		menu.notifyListeners(SWT.Show, new Event());
		// After the first menu's Show, its first item must carry the F9 accelerator; the item text
		// is printed on failure.
		assertEquals(SWT.F9, menu.getItem(0).getAccelerator(), menu.getItem(0).getText());
	}

	// Helpers ---------------------------------------------------------------------------------------------------------
	/**	Opens the preferences as the Preferences command does and selects the page.	*/
	private Shell open(String page)
	{
		// open() must return while the dialog stays open, since the dialog is found afterwards by
		// its title.
		PreferencesDialog.open(null, app, BrowseMode.of(new ShellOwner(new DialogRegistry(), owner)));
		final Shell prefs = shell("Preferences");
		final Tree tree = find(prefs, Tree.class, t -> true);
		// item() searches the whole tree depth first, so a page nested under another is found too.
		tree.setSelection(item(tree.getItems(), page));
		// setSelection raises no event in SWT, so the Selection listener that switches the page is
		// called by hand.
		tree.notifyListeners(SWT.Selection, new Event());
		spin();
		return prefs;
	}

	private Property property(String key)
	{
		// Linear search over all properties; an unknown key fails the test with the key as
		// message.
		for (Object p : app.getProperties().getAllProperties())
			if (((Property) p).getKey().equals(key))
				return (Property) p;
		throw new AssertionError(key);
	}

	/**	Loads the settings again, as the next start does.	*/
	private SessionContext restart()
	{
		// A new SessionContext loads the settings from the config folder again, so only what was
		// stored there is seen.
		return new SessionContext(new TreeSet<>(), context);
	}

	/**	Presses OK; the "restart required" notice that a theme or property change brings is closed.	*/
	private void ok(Shell shell)
	{
		// The timer is set before the click so it is already in place if OK opens the restart
		// notice and the click returns only once that notice is closed; after a second it closes
		// every shell titled "NortaNia".
		display.timerExec(1000, () -> {
			for (Shell notice : display.getShells())
				if ("NortaNia".equals(notice.getText()))
					notice.close();
		});
		click(shell, "OK");
		// OK must close the dialog; if it stays open, this fails.
		assertTrue(shell.isDisposed());
	}

	private void click(Shell shell, String text)
	{
		// Only a Selection event is sent; the button's own selection state is left as it is.
		find(shell, Button.class, b -> label(b).equals(text)).notifyListeners(SWT.Selection, new Event());
		spin();
	}

	/**	Runs the item of the page's action button menu.	*/
	private void menu(Shell shell, String text)
	{
		// The Actions button is found by prefix, as its label may carry more text after the word.
		final Button actions = find(shell, Button.class, b -> label(b).startsWith("Actions"));
		menuOf(actions, text);
	}

	private void menuOf(Control control, String text)
	{
		final boolean[] chosen = {false};
		// A display filter on Show sees the menu as it pops up; only the first item whose text,
		// "&" removed, starts with the given text is chosen.
		final org.eclipse.swt.widgets.Listener choose = e -> {
			for (org.eclipse.swt.widgets.MenuItem item : e.widget instanceof org.eclipse.swt.widgets.Menu m ? m.getItems() : new org.eclipse.swt.widgets.MenuItem[0])
				if (!chosen[0] && item.getText().replace("&", "").startsWith(text))
				{
					chosen[0] = true;
					// Fired later through asyncExec, so it runs after the menu's own show handling
					// has finished.
					display.asyncExec(() -> item.notifyListeners(SWT.Selection, new Event()));
				}
		};
		display.addFilter(SWT.Show, choose);
		final Event event = new Event();
		event.button = 1;
		// A Button gets a Selection event with button 1, any other control a MenuDetect, matching
		// how each opens its menu.
		control.notifyListeners(control instanceof Button ? SWT.Selection : SWT.MenuDetect, event);
		spin();
		// Removed so later menus in the same test are not matched; chosen stays false if no
		// matching menu showed up.
		display.removeFilter(SWT.Show, choose);
		assertTrue(chosen[0], "no menu item " + text);
	}

	private Shell shell(String title)
	{
		// Spins first so a window opened by a queued event exists before the search.
		spin();
		for (Shell shell : display.getShells())
			if (title.equals(shell.getText()) && !shell.isDisposed())
				return shell;
		throw new AssertionError("no window " + title);
	}

	private void spin()
	{
		// Fifty rounds, each draining the queue, give asyncExec work and events queued by it room
		// to run; nothing sleeps, so a timer that is not yet due is not waited for.
		for (int i = 0; i < 50; i++)
			while (display.readAndDispatch())
			{
			}
	}

	private static String label(Button button)
	{
		// "&" marks a mnemonic in SWT labels, so it is dropped before comparing with plain text.
		return button.getText().replace("&", "");
	}

	private static TreeItem item(TreeItem[] items, String text)
	{
		for (TreeItem item : items)
		{
			if (item.getText().equals(text))
				return item;
			// Recurses into children only when there are any; null means the subtree holds no such
			// text.
			final TreeItem found = item.getItemCount() > 0 ? item(item.getItems(), text) : null;
			if (found != null)
				return found;
		}
		return null;
	}

	private static <T extends Control> T find(Composite parent, Class<T> type, Predicate<T> test)
	{
		// Breadth first over the descendants, parent itself excluded; the first match wins, so a
		// test like t -> true returns the first control of that type in that order.
		final List<Control> todo = new ArrayList<>(List.of(parent.getChildren()));
		while (!todo.isEmpty())
		{
			final Control control = todo.removeFirst();
			if (type.isInstance(control) && test.test(type.cast(control)))
				return type.cast(control);
			if (control instanceof Composite composite)
				todo.addAll(List.of(composite.getChildren()));
		}
		// No match anywhere below the parent fails the test with the type's name.
		throw new AssertionError("no " + type.getSimpleName());
	}
}
