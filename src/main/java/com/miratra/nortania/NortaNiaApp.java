package com.miratra.nortania;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.concurrent.Executor;

import joptsimple.OptionParser;

import org.eclipse.swt.SWT;
import org.eclipse.swt.dnd.Clipboard;
import org.eclipse.swt.dnd.TextTransfer;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.Shell;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import nortania.ActionDefinitions;
import nortania.ActionMap;
import nortania.ActionRegistrar;
import nortania.AppContext;
import nortania.AppSettings;
import nortania.AppSettings2;
import nortania.CommandIds;
import nortania.ComparisonSettings;
import nortania.Dialogs2;
import nortania.DialogOwner;
import nortania.DirectoryCompareSettings;
import nortania.DirectoryCompareWindow;
import nortania.FileCompareWindow;
import nortania.FileAudit;
import nortania.FileEncoding;
import nortania.FileManagerAction;
import nortania.FileSystemAccess;
import nortania.FindActionAction;
import nortania.FindCommands;
import nortania.History;
import nortania.HistoryEntry;
import nortania.HistoryStore;
import nortania.LayoutSettings;
import nortania.LicenseStatus;
import nortania.LicenseStore;
import nortania.Logger;
import nortania.LoggerFactory;
import nortania.MainWindow;
import nortania.MenuActions;
import nortania.MergeWindow;
import nortania.Notice;
import nortania.NotificationService;
import nortania.PathUtils;
import nortania.ProductInfo;
import nortania.ProductLocation;
import nortania.Properties2;
import nortania.ProxyPreferences;
import nortania.ServiceProvider;
import nortania.SettingsCache;
import nortania.Severity;
import nortania.TextViewSettings;
import nortania.UiState;
import nortania.UiStrings;
import nortania.UiThread;
import nortania.WelcomePage;

/**	The running application: its settings and services, and the windows it opens for the command line and the menus.	*/
public final class NortaNiaApp
{
	// Fields ----------------------------------------------------------------------------------------------------------
	private static final Logger LOG = LoggerFactory.getLogger("nortania.app");
	private static NortaNiaApp instance;

	private final AppContext context;
	private final LicenseStore licenseStore;
	private final SessionContext session;
	private final NotificationService notifications;
	private final Properties2 properties;
	private final Display display;
	private final Executor executor;
	/**	This session's temporary directory, which the next start removes (TempDirs) when a killed session left it.	*/
	@NotNull
	private final Path tempDir;
	private final HistoryStore windows;
	private final LayoutSettings layouts;
	@Nullable
	private MainWindow mainWindow;
	final ActionDefinitions definitions;
	private final ComparisonServices menus;
	private final SettingsMenuAction appMenu;

	// Constructor -----------------------------------------------------------------------------------------------------
	public NortaNiaApp(@NotNull AppContext context, @NotNull LicenseStore licenseStore, @NotNull SessionContext session,
			@NotNull NotificationService notifications, @NotNull Properties2 properties, @NotNull Path tempDir,
			@NotNull Display display, @NotNull Executor executor)
	{
		instance = this;
		this.context = context;
		this.licenseStore = licenseStore;
		this.session = session;
		this.notifications = notifications;
		this.properties = properties;
		this.display = display;
		this.executor = executor;
		this.tempDir = tempDir;
		windows = new HistoryStore(display, this::exit);
		layouts = session.getFrameSettings().getLayout();
		definitions = new ActionDefinitions(actions);
		MainWindow.addCloseMenu(definitions);
		MainWindow.addWindowMenu(definitions);
		MainWindow.addFullScreenMenu(definitions);
		menus = new ComparisonServices(actions);
		appMenu = new SettingsMenuAction(this);
		UiThread.runLater(() -> display.addFilter(SWT.Dispose, event -> {
			if (event.widget instanceof Shell)
				UiThread.runLater(this::exitIfIdle);
		}));
	}

	/**	The running application, for the actions that are given only a dialog owner.	*/
	@NotNull
	public static NortaNiaApp getInstance()
	{
		return instance;
	}

	@NotNull
	public Path getTempDir()
	{
		return tempDir;
	}

	// Windows ---------------------------------------------------------------------------------------------------------
	/**
		Opens the windows the command line asks for: a mode flag or the paths (two directories, two files, three
		files); otherwise the welcome window, with the path in the clipboard offered as second path.
	*/
	public void handleOptions(@NotNull CommandLineOptions options)
	{
		final Path left = options.getLeftPath();
		final Path right = options.getRightPath();
		final Path merge = options.getMergePath();
		if (options.isFileManager())
		{
			final AppSettings2 state = context.getSettings().getFileManagerState();
			if (left != null)
				state.getLeftDir().setLastDir(left);
			if (right != null)
				state.getRightDir().setLastDir(right);
			quit();
		}
		else if (options.isDirCompare() && left != null && right != null && !Files.isRegularFile(left) && !Files.isRegularFile(right))
			mainWindow = DirectoryCompareWindow.open(this, left, right);
		else if (options.isFileCompare() && left != null && right != null && merge == null && !(Files.isDirectory(left) && Files.isDirectory(right)))
			// a file against a folder compares it with the folder's file of its name, as the paths without --file-compare do
			FileCompareWindow.open(this, Files.isDirectory(left) ? left.resolve(PathUtils.getFileName(right)) : left, FileEncoding.defaultEncoding(),
					Files.isDirectory(right) ? right.resolve(PathUtils.getFileName(left)) : right, FileEncoding.defaultEncoding(), null, () -> {});
		// a side the merge refuses leaves the paths in the welcome window; two files and --merge merge as three paths do
		else if ((options.isFileMerge() || options.isFileCompare()) && left != null && right != null && merge != null && (mainWindow = MergeWindow.open(this, left, right, merge)) != null)
			return;
		else if (left == null && right == null && merge == null && getPreferences().get().isOpenFileManager()
				&& !options.isFileCompare() && !options.isDirCompare() && !options.isFileMerge())
			quit();
		else
		{
			final WelcomePage welcome = new WelcomePage(left, right != null || left == null ? right : getClipboardPath(left), merge, this);
			if (left == null && right == null && merge == null)
				welcome.preselect(options.isDirCompare(), options.isFileMerge());
			else if (options.isFileMerge() || merge != null)
				welcome.preselect(false, true, left, right, merge);
			// an archive against a folder stays a directory compare: its OK names the side that is no folder
			else if (options.isDirCompare() && left != null && right != null)
				welcome.preselect(Files.isDirectory(left) || Files.isDirectory(right), false, left, right);
			welcome.show();
			mainWindow = welcome;
		}
	}

	/**	The window opened last for the command line, or null.	*/
	@Nullable
	public MainWindow getMainWindow()
	{
		return mainWindow != null && !mainWindow.getShell().isDisposed() ? mainWindow : null;
	}

	/**	Opens the given paths like the command line does; with none, makes sure a window is open.	*/
	public void openPaths(@Nullable List<Path> paths)
	{
		if (paths != null && !paths.isEmpty())
		{
			final CommandLineOptions options = new CommandLineOptions();
			final OptionParser parser = new OptionParser();
			options.defineOptions(parser);
			options.parseOptions(parser.parse(paths.stream().map(Path::toString).toArray(String[]::new)));
			handleOptions(options);
		}
		else if (windows.getEntries().isEmpty() && !hasVisibleShell())
			handleOptions(new CommandLineOptions());
	}

	/**	Opens the file manager (the "quit to file manager" item of the welcome window and menus).	*/
	public void quit()
	{
		new FileManagerAction(this, UiThread.getDialogOwners().getActive()).run();
	}

	public void registerWindow(@NotNull FileCompareWindow window)
	{
		windows.add(HistoryEntry.of(window));
		getSessionContext().addListener(window);
	}

	public void unregisterWindow(@NotNull FileCompareWindow window)
	{
		windows.remove(window);
		getSessionContext().removeListener(window);
		UiThread.runLater(this::exitIfIdle);
	}

	/**	Ends the program once its last window has closed.	*/
	private void exitIfIdle()
	{
		if (windows.getEntries().isEmpty() && !hasVisibleShell())
			exit();
	}

	/**	Saves the settings and ends the event loop, which ends the program.	*/
	public void exit()
	{
		session.refresh();
		UiThread.shutdown();
	}

	@Nullable
	public Shell getMainShell()
	{
		final Shell active = display.getActiveShell();
		if (active != null)
			return active;
		for (Shell shell : display.getShells())
			if (shell.isVisible())
				return shell;
		return null;
	}

	@NotNull
	public NortaNiaApp getRestartHandler()
	{
		return this;
	}

	/**	Tells the user that a changed setting takes effect at the next start.	*/
	public void requestRestart(@Nullable Shell shell)
	{
		Dialogs2.showInfo(null, ProductInfo.getProductName(), "Restart required",
				"Please restart " + ProductInfo.getProductName() + " for the changes to take effect.", false, UiThread.getDialogOwners().getActive());
	}

	@NotNull
	public HistoryStore getHistoryStore()
	{
		return windows;
	}

	// Licence ---------------------------------------------------------------------------------------------------------
	@NotNull
	public LicenseStore.Listener getLicenseListener()
	{
		return this::licenseChanged;
	}

	@NotNull
	public LicenseStore.Handler getLicenseHandler()
	{
		return (status, license) -> licenseChanged(status);
	}

	@NotNull
	public LicenseStore getLicensing()
	{
		return licenseStore;
	}

	private void licenseChanged(@NotNull LicenseStatus status)
	{
		LOG.info("licence status: " + status);
		if (status.requiresAction())
			new Notice("license", String.valueOf(status), null, "Your licence is no longer valid.", Severity.WARNING, null, true, notifications).show();
	}

	/**	Reports the outcome of an update the updater installed before this start (null: none).	*/
	public void applyUpdaterResult(@Nullable Boolean result)
	{
		if (result != null)
			new Notice("updater", String.valueOf(result), null, result ? "The update was installed." : "The update failed, see " + FileAudit.getUpdaterLogPath(ProductLocation.of(ProductInfo.getProductId(), ProductInfo.getProductBuildLabel())) + ".old.",
					result ? Severity.INFO : Severity.WARNING, null, true, notifications).show();
	}

	// Services --------------------------------------------------------------------------------------------------------
	@NotNull
	public NotificationService getNotifier()
	{
		return notifications;
	}

	@NotNull
	public NotificationService getNotifications()
	{
		return notifications;
	}

	@NotNull
	public SessionContext getSession()
	{
		return session;
	}

	@NotNull
	public SessionContext getSessionContext()
	{
		return session;
	}

	@NotNull
	public SessionContext getSettings()
	{
		return session;
	}

	/**	The services of the session: history, preferences, file system, layouts, session store.	*/
	@NotNull
	public NortaNiaApp getServices()
	{
		return this;
	}

	@NotNull
	public History getHistory()
	{
		return session.getPathStore();
	}

	@NotNull
	public ProxyPreferences getPreferences()
	{
		return session::getBridge;
	}

	@NotNull
	public FileSystemAccess getFileSystem()
	{
		return session.getBridge().getGlobalText();
	}

	@NotNull
	public LayoutSettings getLayouts()
	{
		return layouts;
	}

	@NotNull
	public SettingsCache getSessionStore()
	{
		return session.getCache();
	}

	@NotNull
	public UiState getWindowSettings()
	{
		return session.getFrameSettings();
	}

	/**	The file compare options: the tools kept with the text component settings, the view options with the editor settings, the filter with the compare defaults.	*/
	@NotNull
	public ComparisonSettings getComparisonSettings()
	{
		return new ComparisonSettings(getFileSystem().getNode().getNode("comparison"), getWindowSettings().getEditorNode(), getDirectoryOptions().getDefaults().getChild("compare"));
	}

	@NotNull
	public ServiceProvider getCompareSession()
	{
		return new SessionServices(executor, session);
	}

	/**	What the file manager opens with: its settings and the menus.	*/
	@NotNull
	public NortaNiaApp getFileManagerSettings()
	{
		return this;
	}

	@NotNull
	public TextViewSettings getTextSettings()
	{
		return session.getBridge().getDefaultTextView();
	}

	/**	The executor of the application's background work.	*/
	@NotNull
	public Executor getAppState()
	{
		return executor;
	}

	@NotNull
	public AppSettings getAppSettings()
	{
		return session.getBridge().getAppSettings();
	}

	@NotNull
	public AppContext getAppContext()
	{
		return context;
	}

	@NotNull
	public Properties2 getProperties()
	{
		return properties;
	}

	@NotNull
	public Executor getExecutor()
	{
		return executor;
	}

	// Actions and menus ---------------------------------------------------------------------------------------------
	/**	The labels of the application's commands; their actions run on the UI thread.	*/
	private final ActionMap actions = new ActionMap();

	@NotNull
	public ActionMap getContext()
	{
		return actions;
	}

	@NotNull
	public ActionMap getActionManager()
	{
		return actions;
	}

	/**	Gives the window its menu bar as the menu factories build it, with the application's actions bound.	*/
	public void installMenus(@NotNull MainWindow window)
	{
		final MenuActions bindings = new MenuActions(actions, actions);
		ActionRegistrar.registerAllActions(null, bindings, window, this, window.getShellTracker());
		installMenus(bindings, window.getShell(), window.getShellTracker(), !(window instanceof DirectoryCompareWindow));
	}

	/**	The same for a window that is no {@link MainWindow} (the file manager): without the window commands.	*/
	public void installMenus(@NotNull Shell shell)
	{
		final MenuActions bindings = new MenuActions(actions, actions);
		final DialogOwner owner = UiThread.getDialogRegistry().ownerFor(shell);
		ActionRegistrar.registerDefaultActions(bindings, this, null, owner);
		bindings.bind(CommandIds.EXIT, new ExitAction(windows));
		// Close (Ctrl+F4) closes the file manager as it closes every other window (the key did nothing there)
		bindings.bind(MainWindow.FILE_CLOSE, new nortania.AbstractAction(UiStrings.closeText())
		{
			@Override
			protected void perform()
			{
				shell.close();
			}
		});
		installMenus(bindings, shell, owner, true);
	}

	private void installMenus(@NotNull MenuActions bindings, @NotNull Shell shell, @NotNull DialogOwner owner, boolean textPanes)
	{
		ActionRegistrar.registerCoreActions(bindings, this, owner);
		if (!textPanes)
		{
			// Show Line Numbers and Text Settings are those of the file compare panes, which the window has not
			bindings.unbind(CommandIds.FILE_STORE);
			bindings.unbind(CommandIds.TEXT_SETTINGS);
		}
		bindings.bind(FindCommands.FIND_ACTION_KEY, new FindActionAction(bindings, owner, menus.getDataSource(), menus.getChooser(), menus.getViewSource()));
		bindings.initialize();
		definitions.apply(bindings, session.getFileStore().getAccelerators());
		menus.getDataSource().populateShell(bindings.getActions(), null, shell);
		menus.getChooser().populateMenu(shell.getMenuBar(), bindings.getActions());
		menus.getViewSource().populateMenu(shell.getMenuBar(), bindings.getActions());
		final MenuItem item = new MenuItem(shell.getMenuBar(), SWT.CASCADE, 0);
		item.setText(appMenu.getTitle());
		item.setMenu(new Menu(item));
		appMenu.attach(item.getMenu(), null);
		shell.addListener(SWT.Show, event -> bindings.build());
		// a menu shows the actions' current state (e.g. Use Proxy after the preferences set a proxy)
		for (MenuItem menu : shell.getMenuBar().getItems())
			if (menu.getMenu() != null)
				menu.getMenu().addListener(SWT.Show, event -> bindings.build());
		shell.addListener(SWT.Dispose, event -> bindings.dispose());
	}

	@NotNull
	public DirectoryCompareSettings getDirectoryOptions()
	{
		return session.getBridge().getDirectoryCompare();
	}

	@NotNull
	public TextViewSettings getFileOptions()
	{
		return session.getBridge().getDefaultTextView();
	}

	@NotNull
	public History getRecentFiles()
	{
		return getHistory();
	}

	@NotNull
	public History getRecents()
	{
		return getHistory();
	}

	@NotNull
	public SessionContext getCompareActions()
	{
		return session;
	}

	// Implementation --------------------------------------------------------------------------------------------------
	private boolean hasVisibleShell()
	{
		for (Shell shell : display.getShells())
			if (!shell.isDisposed() && shell.isVisible())
				return true;
		return false;
	}

	/**	The clipboard text if it names an existing file or directory other than {@code left}.	*/
	@Nullable
	private Path getClipboardPath(@NotNull Path left)
	{
		final Clipboard clipboard = new Clipboard(display);
		try
		{
			final Object text = clipboard.getContents(TextTransfer.getInstance());
			// a path copied with quotes around it or starting with '~' is taken as the file manager's Paste takes it
			String copied = text instanceof String s ? s.strip() : "";
			if (copied.length() > 1 && copied.startsWith("\"") && copied.endsWith("\""))
				copied = copied.substring(1, copied.length() - 1);
			final Path path = copied.startsWith("~") ? PathUtils.expandPath(copied) : PathUtils.parsePath(copied);
			return path != null && path.isAbsolute() && Files.exists(path) && !path.equals(left) ? path : null;
		}
		finally
		{
			clipboard.dispose();
		}
	}
}
