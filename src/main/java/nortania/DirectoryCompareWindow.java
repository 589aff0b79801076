package nortania;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.SashForm;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.layout.RowLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeItem;
import org.jetbrains.annotations.NotNull;

import com.miratra.nortania.NortaNiaApp;

/**
	The directory compare window for a left and a right directory.
*/
public final class DirectoryCompareWindow extends MainWindow
{
	// Fields ----------------------------------------------------------------------------------------------------------
	private final NortaNiaApp app;
	private final Path left;
	private final Path right;
	private final SyncProfile profile;
	private final CompareSettings compareSettings;
	private DirectoryCompareModel model;
	private SyncOperation syncOperation;
	private Text filterText;
	private Tree tree;
	private Table table;
	private Composite previewArea;
	private SynchronizePreview preview;
	private final List<Runnable> selectionListeners = new ArrayList<>();
	private boolean refilling;
	private final ItemIconProvider nameColumn = new ItemIconProvider();
	private final List<NodeColumn<FileDiffNode>> columns = List.of(new StateColumn(), new ChangesColumn());

	// Constructor -----------------------------------------------------------------------------------------------------
	private DirectoryCompareWindow(@NotNull NortaNiaApp app, @NotNull Path left, @NotNull Path right, @NotNull SyncProfile profile, @NotNull CompareSettings compareSettings)
	{
		super(UiThread.getDisplay(), "directoryCompare");
		this.app = app;
		this.left = left;
		this.right = right;
		this.profile = profile;
		this.compareSettings = compareSettings;
		setTitle("[" + PathUtils.getName(left) + " - " + PathUtils.getName(right) + "] - Directory Compare");
		ensureInitialized();
	}

	// Static ----------------------------------------------------------------------------------------------------------
	/**	Opens a directory compare window for the directories and records them in the history.	*/
	@NotNull
	public static DirectoryCompareWindow open(@NotNull NortaNiaApp app, @NotNull Path left, @NotNull Path right)
	{
		app.getServices().getHistory().addDirectoryCompare(left, right);
		final DirectoryCompareWindow window = new DirectoryCompareWindow(app, left, right, loadProfile(app, left, right),
			new CompareSettings(app.getDirectoryOptions().getDefaults().getChild("compare")));
		final FramePlacer placer = new FramePlacer(window);
		window.setLifecycle(placer);
		app.installMenus(window);
		// OK in the Preferences shows the open directory compares under the new defaults
		final PreferencesListener listener = window::applyDefaults;
		app.getSessionContext().addListener(listener);
		app.getHistoryStore().add(HistoryEntry.of(window));
		window.getShell().addListener(SWT.Dispose, e -> {
			app.getHistoryStore().remove(window);
			app.getSessionContext().removeListener(listener);
		});
		// a second window of the same directories shares the open one's placement, so the placer cascades it
		PlacementState bounds = window.profile.getBounds();
		for (HistoryEntry entry : app.getHistoryStore().getEntries())
			if (entry.getWindow() instanceof DirectoryCompareWindow other && other != window && other.left.equals(left) && other.right.equals(right))
			{
				bounds = other.profile.getBounds();
				break;
			}
		placer.applyFrameBounds(bounds, FramePlacer.computeFrameBounds(window.computeSize(), window));
		window.show();
		// the scan's progress dialog keeps the placer from maximizing (it skips a window with a dialog open)
		if (window.profile.getBounds().getWindowMode() == WindowMode.maximized)
			window.getShell().setMaximized(true);
		else if (window.profile.getBounds().getWindowMode() == WindowMode.fullscreen && MainWindow.FULL_SCREEN_SUPPORTED)
			window.getShell().setFullScreen(true);
		return window;
	}

	/**	The saved compare profile of the two directories (filter patterns, synchronize options), created on first use.	*/
	@NotNull
	private static SyncProfile loadProfile(@NotNull NortaNiaApp app, @NotNull Path left, @NotNull Path right)
	{
		OptionsBackend store = app.getSessionStore().getNode("directoryProfiles").getChild(Integer.toHexString((left + "|" + right).hashCode()));
		SyncProfile profile = SyncProfile.load(store);
		// another pair whose text has the same hash (Aa/BB) keeps its own profile: the next key (its patterns hid this pair's files)
		for (int key = (left + "|" + right).hashCode() + 1; profile != null && !(profile.getLeftPath().equals(left) && profile.getRightPath().equals(right)); key++)
			profile = SyncProfile.load(store = app.getSessionStore().getNode("directoryProfiles").getChild(Integer.toHexString(key)));
		return profile != null ? profile : new SyncProfile(store, left.getFileName() + " - " + right.getFileName(), left, right,
			new ViewSettings(OptionsBackend.createDetached()));
	}

	// Implementation --------------------------------------------------------------------------------------------------
	@Override
	protected void configureShell(@NotNull Shell shell)
	{
		shell.setLayout(new GridLayout(1, false));
		model = new DirectoryCompareModel(left, right);
		model.setEvaluateChanges(compareSettings.isEvaluateInBackground());
		final Composite bar = new Composite(shell, SWT.NONE);
		bar.setLayout(new RowLayout());
		// a narrow window wraps the buttons into a second row instead of cutting them off
		bar.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
		filterText = new Text(bar, SWT.BORDER);
		filterText.setLayoutData(new org.eclipse.swt.layout.RowData(240, SWT.DEFAULT));
		filterText.setText(String.join(" ", (List<String>)profile.getFilterConfiguration().getExcludes().getLines()));
		filterText.setMessage("Exclude patterns (e.g. *.log build)");
		filterText.addListener(SWT.DefaultSelection, e -> rescan());
		button(bar, "Refresh", this::rescan);
		button(bar, "Previous Change", () -> preview.showAdjacentChange(-1));
		button(bar, "Next Change", () -> preview.showAdjacentChange(1));
		button(bar, "Synchronize Left to Right", () -> synchronize(true));
		button(bar, "Synchronize Right to Left", () -> synchronize(false));
		final SashForm vertical = new SashForm(shell, SWT.VERTICAL);
		vertical.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
		final SashForm top = new SashForm(vertical, SWT.HORIZONTAL);
		tree = new Tree(top, SWT.BORDER | SWT.SINGLE);
		tree.addListener(SWT.Selection, e -> showFiles());
		// Return or a double-click opens or closes the folder
		tree.addListener(SWT.DefaultSelection, e -> ((TreeItem)e.item).setExpanded(!((TreeItem)e.item).getExpanded()));
		// '*' or Shift+Right opens all folders below the selected one (GTK's keys opened one more level only)
		tree.addListener(SWT.KeyDown, e -> {
			if ((e.character == '*' || e.keyCode == SWT.ARROW_RIGHT && e.stateMask == SWT.SHIFT) && tree.getSelectionCount() > 0)
			{
				for (TreeItem t : TableSelection.allItems(tree.getSelection(), new ArrayList<>()))
					if (t.getItemCount() > 0)	// a folder without subfolders has nothing to open: asking GTK of each of 40,000 froze the window
						t.setExpanded(true);
				e.doit = false;
			}
		});
		table = new Table(top, SWT.BORDER | SWT.FULL_SELECTION | SWT.SINGLE);
		table.setHeaderVisible(true);
		column(nameColumn, 260);
		for (NodeColumn<FileDiffNode> c : columns)
			column(c.asColumn(), 160);
		app.getWindowSettings().getTableColumns().get("directoryCompare").bindTable(table);	// the column widths of the last directory compare
		// the restored sort's arrow, which GTK drops when a later column is added
		table.setSortDirection(table.getSortDirection());
		table.addListener(SWT.Selection, e -> selectionListeners.forEach(Runnable::run));
		table.addListener(SWT.DefaultSelection, e -> openFileCompare());
		table.setMenu(new Menu(table));
		final MenuItem compare = new MenuItem(table.getMenu(), SWT.PUSH);
		compare.setText("Open File Compare");
		compare.addListener(SWT.Selection, e -> openFileCompare());
		table.getMenu().addListener(SWT.Show, e -> compare.setEnabled(table.getSelectionCount() > 0));	// greyed out without a file to open (an empty folder)
		// the Menu key (Shift+F10) opens the menu below the selected row, not at the mouse pointer
		table.addListener(SWT.MenuDetect, e -> {
			if (e.detail == SWT.MENU_KEYBOARD && table.getSelectionCount() > 0)
			{
				final org.eclipse.swt.graphics.Rectangle row = table.getSelection()[0].getBounds(0);
				final org.eclipse.swt.graphics.Point at = table.toDisplay(row.x + row.height, Math.clamp(row.y + row.height, 0, table.getClientArea().height));
				e.x = at.x;
				e.y = at.y;
			}
		});
		top.setWeights(1, 2);
		previewArea = new Composite(vertical, SWT.NONE);
		previewArea.setLayout(new FillLayout());
		// the split of tree, table and preview is kept for the next directory compare
		final String layout = app.getWindowSettings().getDirectoryLayout();
		if (layout != null && layout.matches("\\d+,\\d+,\\d+,\\d+"))
		{
			final String[] w = layout.split(",");
			top.setWeights(Integer.parseInt(w[0]), Integer.parseInt(w[1]));
			vertical.setWeights(Integer.parseInt(w[2]), Integer.parseInt(w[3]));
		}
		final org.eclipse.swt.widgets.Listener keepLayout = e -> app.getWindowSettings().setDirectoryLayout(
			top.getWeights()[0] + "," + top.getWeights()[1] + "," + vertical.getWeights()[0] + "," + vertical.getWeights()[1]);
		tree.addListener(SWT.Resize, keepLayout);
		previewArea.addListener(SWT.Resize, keepLayout);
		// the preview reads and compares a file pair on a thread of its own, one pair after another (the last selected shows last):
		// on the window's thread two 16 MB files froze it for seconds at each click or Next Change
		final java.util.concurrent.Executor previewThread = new java.util.concurrent.ThreadPoolExecutor(0, 1, 1, java.util.concurrent.TimeUnit.MINUTES,
			new java.util.concurrent.LinkedBlockingQueue<>(), task -> {
				final Thread thread = new Thread(null, task, "NortaNia preview", 8 << 20);
				thread.setDaemon(true);
				return thread;
			});
		preview = new SynchronizePreview(new Model(null), new ActionMap()
		{
			@Override
			public java.util.concurrent.Executor getExecutor()
			{
				return previewThread;
			}
		}, model, new PathLocker(), FileEncoding::defaultEncoding,
			FileEncoding::defaultEncoding, new TableSelection(), new PreviewHost(), null);
		preview.setConfig(compareSettings.toConfig());
		syncOperation = new SyncOperation(profile.getSynchronizeConfiguration(), new FileOperations(Runnable::run),
			new FileErrorDialogs("Synchronize", shell, new SettingsProvider(null), getShellTracker()));
		syncOperation.setOnDone(this::rescan);
		rescan();
	}

	@Override
	protected org.eclipse.swt.graphics.Point computeSize()
	{
		return new org.eclipse.swt.graphics.Point(1000, 700);
	}

	/**	The model the window shows.	*/
	@NotNull
	public DirectoryCompareModel getModel()
	{
		return model;
	}

	/**	Scans both trees again, with the patterns of the filter field.	*/
	public void rescan()
	{
		final FilterConfiguration filter = profile.getFilterConfiguration();
		filter.getExcludes().setText(filterText.getText().replace(' ', '\n').replace(';', '\n'));
		model.setFilter(filter.createFilter());
		model.setCompareContents(app.getDirectoryOptions().getDefaults().getBoolean("compareContents", true));
		model.setRecursive(app.getDirectoryOptions().getDefaults().getBoolean("recursive", true));
		syncOperation.setFilter(model.getFilter());
		syncOperation.setCompareContents(app.getDirectoryOptions().getDefaults().getBoolean("compareContents", true));
		syncOperation.setRecursive(app.getDirectoryOptions().getDefaults().getBoolean("recursive", true));
		// a big tree shows its progress and can be stopped, as synchronize does
		new TaskRunner(BrowseMode.of(getShellTracker()), new SettingsProvider(null)).run("Directory Compare", (progress, cancel) -> {
			model.scan(progress, cancel);
			return owner -> fillTree();
		});
	}

	/**	Takes over the Directory Compare Defaults' compare options and scans again.	*/
	private void applyDefaults()
	{
		final CompareSettings compare = new CompareSettings(app.getDirectoryOptions().getDefaults().getChild("compare"));
		model.setEvaluateChanges(compare.isEvaluateInBackground());
		preview.setConfig(compare.toConfig());
		rescan();
	}

	private void synchronize(boolean leftToRight)
	{
		if (syncOperation.refuseGone(leftToRight ? left : right, getShellTracker()))	// a compared folder renamed or deleted since the scan shows all Only Left/Right
			return;
		final TreeItem[] sel = tree.getSelection();
		// a first scan stopped lists nothing: the two folders themselves are synchronized (the buttons did nothing)
		final FolderDiffNode folder = sel.length > 0 ? (FolderDiffNode)sel[0].getData() : FolderDiffNode.create(new DirectoryRoot(left), new DirectoryRoot(right), null);
		syncOperation.setFilterBase(folder.getRelativePath());
		if (leftToRight)
			syncOperation.syncForward(folder.getLeftPath(), folder.getRightPath(), false, getShellTracker());
		else
			syncOperation.syncReverse(folder.getRightPath(), folder.getLeftPath(), getShellTracker());
	}

	/**	Opens a file compare of the selected pair of files.	*/
	private void openFileCompare()
	{
		final TableItem[] sel = table.getSelection();
		if (sel.length > 0 && sel[0].getData() instanceof FileDiffNode file)
			// back from the file compare, a saved file shows its new state
			FileCompareWindow.openAndRun(app, existing(file.getLeftPath()), FileEncoding.defaultEncoding(), existing(file.getRightPath()), FileEncoding.defaultEncoding(),
				() -> { if (!tree.isDisposed()) rescan(); }, getShellTracker(), true, () -> {});
	}

	/**	A side the file is missing on opens empty (a save creates it there); a folder or pipe of its name opens as none, not as a read error (a pipe hung).	*/
	private static Path existing(Path path)
	{
		return java.nio.file.Files.isRegularFile(path) || !java.nio.file.Files.exists(path) ? path : null;
	}

	private void fillTree()
	{
		if (tree.isDisposed() || model.getRoot() == null)
			return;
		// a refresh keeps the selected folder and file
		final Object folder = tree.getSelectionCount() > 0 ? ((FolderDiffNode)tree.getSelection()[0].getData()).getRelativePath() : null;
		final Object file = table.getSelectionCount() > 0 ? ((FileDiffNode)table.getSelection()[0].getData()).getRelativePath() : null;
		final int top = table.getTopIndex();	// and the rows in view (the selected file scrolled to the top)
		final int index = table.getSelectionIndex();
		// and the folders the user opened
		final java.util.Set<Object> expanded = new java.util.HashSet<>();
		for (TreeItem t : TableSelection.allItems(tree.getItems(), new ArrayList<>()))
			if (t.getItemCount() > 0 && t.getExpanded())	// GTK finds a row by walking the siblings before it: asked of every row, a wide folder froze the window
				expanded.add(((FolderDiffNode)t.getData()).getRelativePath());
		tree.removeAll();
		final TreeItem rootItem = new TreeItem(tree, SWT.NONE);
		addFolder(rootItem, model.getRoot(), PathUtils.getName(left) + " / " + PathUtils.getName(right));	// a root folder (/) has no name: it read "null"
		rootItem.setExpanded(true);
		TreeItem selection = rootItem;
		for (TreeItem t : TableSelection.allItems(tree.getItems(), new ArrayList<>()))
		{
			if (expanded.contains(((FolderDiffNode)t.getData()).getRelativePath()))
				t.setExpanded(true);
			// or the nearest folder above it still listed, if it went away (the tree jumped to the top)
			if (folder != null && (((FolderDiffNode)t.getData()).getRelativePath().equals(folder) || ((ArchivePath)folder).relativize(((FolderDiffNode)t.getData()).getRelativePath()) != null))
				selection = t;
		}
		tree.setSelection(selection);	// once: selecting each folder above a deep one, each opening all above it, took half a minute
		refilling = true;	// the preview empties only if the file is gone: the same file keeps its place there
		showFiles();
		refilling = false;
		reselect(row -> ((FileDiffNode)row.getData()).getRelativePath().equals(file));
		// a selected file gone (deleted, or out of view once synchronized): the row taking its place, as in the file manager
		if (table.getSelectionCount() == 0 && file != null && ((FolderDiffNode)tree.getSelection()[0].getData()).getRelativePath().equals(folder))
			reselect(row -> table.indexOf(row) == Math.min(index, table.getItemCount() - 1));
		if (((FolderDiffNode)tree.getSelection()[0].getData()).getRelativePath().equals(folder))	// the same folder's rows, a file selected or not
			table.setTopIndex(top);
		if (table.getSelectionCount() == 0)
			selectionListeners.forEach(Runnable::run);
	}

	/**	Selects the row the test picks and shows it, as a click does.	*/
	private void reselect(java.util.function.Predicate<TableItem> test)
	{
		for (TableItem row : table.getItems())
			if (test.test(row))
			{
				table.setSelection(row);
				selectionListeners.forEach(Runnable::run);
			}
	}

	private void addFolder(TreeItem item, FolderDiffNode folder, String label)
	{
		label(item, folder, label);
		// the folders below it one after another, not by a call each: beside GTK's own call a level, a tree 2,000 folders deep overflowed the stack (the program crashed)
		final java.util.Deque<java.util.Map.Entry<TreeItem, java.util.Iterator<?>>> open = new java.util.ArrayDeque<>();
		// the last first, each put before the others: GTK walked all earlier rows to append one (40,000 folders froze the window for a minute)
		open.push(java.util.Map.entry(item, folder.getFolders().reversed().iterator()));
		while (!open.isEmpty())
			if (!open.peek().getValue().hasNext())
				open.pop();
			else if (open.peek().getValue().next() instanceof FolderDiffNode child
				&& (app.getDirectoryOptions().getDefaults().getBoolean("showHidden", false) || !child.getName().startsWith("."))
				&& (app.getDirectoryOptions().getDefaults().getBoolean("showEqual", true) || child.getState() != DiffState2.EQUAL))
			{
				final TreeItem childItem = new TreeItem(open.peek().getKey(), SWT.NONE, 0);
				label(childItem, child, child.getName());
				open.push(java.util.Map.entry(childItem, child.getFolders().reversed().iterator()));
			}
	}

	private static void label(TreeItem item, FolderDiffNode folder, String label)
	{
		item.setText(label + (folder.getState() != DiffState2.EQUAL ? "  [" + folder.getState() + "]" : "")
			+ (folder.getComment() != null ? "  (" + folder.getComment() + ")" : ""));
		item.setData(folder);
	}

	private void showFiles()
	{
		table.removeAll();
		final TreeItem[] sel = tree.getSelection();
		if (sel.length == 0)
			return;
		final List<Object> files = new ArrayList<>(((FolderDiffNode)sel[0].getData()).getFiles());
		if (table.getSortColumn() != null)
			files.sort(this::compareRows);
		for (Object o : files)
		{
			final FileDiffNode file = (FileDiffNode)o;
			if (!isShown(file))
				continue;
			final TableItem row = new TableItem(table, SWT.NONE);
			row.setData(file);
			row.setText(0, nameColumn.getLabel(file));
			for (int i = 0; i < columns.size(); i++)
			{
				final String text = columns.get(i).getText(file);
				row.setText(i + 1, text != null ? text : "");
			}
		}
		if (!refilling)
			selectionListeners.forEach(Runnable::run);
	}

	/**	The order of the table's sort column and direction.	*/
	private int compareRows(Object a, Object b)
	{
		return ((AbstractTableColumn)table.getSortColumn().getData()).compareValues(a, b, table.getSortDirection() == SWT.DOWN);
	}

	/**	The Directory Compare Defaults page: identical files and hidden files or folders may be left out.	*/
	private boolean isShown(FileDiffNode file)
	{
		final OptionsBackend defaults = app.getDirectoryOptions().getDefaults();
		return (defaults.getBoolean("showEqual", true) || file.isModified())
			&& (defaults.getBoolean("showHidden", false) || !("/" + file.getRelativePath().getPath()).contains("/."));
	}

	/**	A click on the header sorts the files by the column, a second click reverses the order.	*/
	private void column(AbstractTableColumn sorter, int width)
	{
		final TableColumn c = new TableColumn(table, SWT.LEFT);
		c.setText(sorter.getName());
		c.setWidth(width);
		c.setData(sorter);
		// the sorting of the last directory compare comes back
		final FileTableSettings sorting = app.getWindowSettings().getDirectoryFileTable();
		if (sorter.getName().equals(sorting.getSortColumn()))
		{
			table.setSortColumn(c);
			table.setSortDirection(sorting.isSortAscending() ? SWT.UP : SWT.DOWN);
		}
		c.addListener(SWT.Selection, e -> {
			table.setSortDirection(table.getSortColumn() == c && table.getSortDirection() == SWT.UP ? SWT.DOWN : SWT.UP);
			table.setSortColumn(c);
			sorting.setSorting(sorter.getName(), table.getSortDirection() == SWT.UP);
			final Object selected = table.getSelectionCount() > 0 ? table.getSelection()[0].getData() : null;
			refilling = true;	// the selected file keeps its place in the preview
			showFiles();
			refilling = false;
			reselect(row -> row.getData() == selected);
		});
	}

	private static void button(Composite parent, String label, Runnable action)
	{
		final Button b = new Button(parent, SWT.PUSH);
		b.setText(label);
		b.addListener(SWT.Selection, e -> action.run());
	}

	/**	The file table as the preview's selection, over all files of the tree for next/previous change.	*/
	private final class TableSelection implements SelectionModel, Disposable
	{
		/**	Gone with the table: the preview's pending refreshes are dropped.	*/
		@Override
		public boolean isDisposed()
		{
			return table.isDisposed();
		}

		@Override
		public void addModelListener(ModelListener listener)
		{
			model.addListener(listener);
		}

		@Override
		public void removeModelListener(ModelListener listener)
		{
			model.removeListener(listener);
		}

		@Override
		public boolean isSelected(Object item)
		{
			return getSelection().contains(item);
		}

		@Override
		public List getSelection()
		{
			final List<Object> items = new ArrayList<>();
			for (TableItem row : table.getSelection())
				items.add(row.getData());
			return items;
		}

		@Override
		public void addChangeListener(Runnable listener)
		{
			selectionListeners.add(listener);
		}

		@Override
		public List getItems()
		{
			// next/previous change visit only the files the table shows
			final List<FileDiffNode> files = model.getFiles();
			files.removeIf(file -> !isShown(file));
			// folder by folder as the tree lists them, each folder's files in the order the table sorts them
			if (table.getSortColumn() != null)
			{
				final java.util.Map<Object, Integer> folders = new java.util.HashMap<>();
				files.forEach(file -> folders.putIfAbsent(file.getParent(), folders.size()));
				files.sort(java.util.Comparator.<FileDiffNode>comparingInt(file -> folders.get(file.getParent())).thenComparing(DirectoryCompareWindow.this::compareRows));
			}
			return files;
		}

		@Override
		public Object getFirstSelection()
		{
			final List selection = getSelection();
			return selection.isEmpty() ? null : selection.get(0);
		}

		@Override
		public void select(Object item)
		{
			final FolderDiffNode folder = ((FileDiffNode)item).getParent();
			// a change in the folder shown keeps its rows: rebuilding a big folder's table lagged at each step
			if (tree.getSelectionCount() == 0 || tree.getSelection()[0].getData() != folder)
			{
				for (TreeItem t : allItems(tree.getItems(), new ArrayList<>()))
					if (t.getData() == folder)
						tree.setSelection(t);
				showFiles();
			}
			for (TableItem row : table.getItems())
				if (row.getData() == item)
					table.setSelection(row);
		}

		private static List<TreeItem> allItems(TreeItem[] items, List<TreeItem> into)
		{
			for (TreeItem t : items)
			{
				into.add(t);
				allItems(t.getItems(), into);
			}
			return into;
		}
	}

	/**	Places the preview below the tables.	*/
	private final class PreviewHost implements ViewHost
	{
		@Override
		@NotNull
		public Composite getParent()
		{
			return previewArea;
		}

		@Override
		public void setTitle(@NotNull String title)
		{
			previewArea.setToolTipText(title);
		}
	}
}
