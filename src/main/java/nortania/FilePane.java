package nortania;

import java.io.FileNotFoundException;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Predicate;

import org.eclipse.swt.SWT;
import org.eclipse.swt.dnd.Clipboard;
import org.eclipse.swt.dnd.FileTransfer;
import org.eclipse.swt.dnd.Transfer;
import org.eclipse.swt.graphics.Device;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Shell;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**	One side of the file manager: path bar, jump button, file list and free space, with the actions on its selection.	*/
final class FilePane implements Navigator
{
	// Fields ----------------------------------------------------------------------------------------------------------
	@NotNull
	private final FileManagerWindow window;
	@NotNull
	private final Composite panel;
	@NotNull
	private final PathTextView pathBar;
	@NotNull
	private final FileTableView table;
	@NotNull
	private final FreeSpaceLabel freeSpace;
	@NotNull
	private final SyncItem context;
	/**	Action per key code (with SWT modifier bits).	*/
	private final java.util.Map<Integer, AbstractAction> keys = new java.util.HashMap<>();
	private final List<AbstractAction> menu = new ArrayList<>();
	/**	The menu's actions of the tools page of the preferences.	*/
	private final List<AbstractAction> tools = new ArrayList<>();
	@NotNull
	private Location location;
	private boolean loading;
	/**	Counts loads: only the latest is shown.	*/
	private int loads;
	/**	The selected row before a reload: selected again if its entry is gone (deleted or moved away).	*/
	private int row;
	/**	The top row before a reload: kept when the selected row is still in view.	*/
	private int top;
	/**	The names of the entries selected before a reload: those still listed stay selected with the selected row.	*/
	private Set<String> selectedNames = Set.of();
	/**	The name of the entry a selection of several was extended to (Shift+arrows go on from there) before a reload.	*/
	@Nullable
	private String lead;

	// Constructor -----------------------------------------------------------------------------------------------------
	FilePane(@NotNull FileManagerWindow window, @NotNull Location location, @NotNull Composite parent)
	{
		this.window = window;
		this.location = location;
		panel = new Composite(parent, SWT.NONE);
		context = new SyncItem(this, new OperationContext(window::refresh));
		pathBar = new PathTextView(this, panel);
		Button jump = new Button(panel, SWT.PUSH);
		jump.setText("...");
		jump.addListener(SWT.Selection, event -> jump());
		FileListModel model = new FileListModel(window.settings.getUiSettings().getColors(), window.icons);
		if (window.dateFormat.getPattern() != null)
			model.timeFormat = new SettingsProvider(window.dateFormat).getDateFormat();
		model.columns.add(new NameColumn());
		model.columns.add(new ExtensionColumn());
		model.columns.add(new SizeColumn());
		model.columns.add(new TimeColumn(model));
		table = new FileTableView(model, panel)
		{
			@Override
			protected void processKeyEvent(Event event)
			{
				if (!keys.containsKey((event.stateMask & SWT.MODIFIER_MASK) | event.keyCode))	// a command's key (Goto Directory's Ctrl+Page Down) doesn't move the list's focus as well
					super.processKeyEvent(event);
			}
		};
		freeSpace = new FreeSpaceLabel(panel);
		GridBuilder grid = GridBuilder.create(panel);
		int pathColumn = grid.addGrowingColumn();
		int jumpColumn = grid.addPreferredColumn();
		grid.add(pathBar.getControl(), grid.nextRow(), pathColumn, Alignment.FILL, Alignment.CENTER);
		grid.add(jump, grid.currentRow(), jumpColumn);
		grid.add(table.getContainer(), grid.nextRow(), pathColumn, 1, 2, Alignment.FILL, Alignment.FILL);
		grid.setGrowingRow(grid.currentRow());
		grid.add(freeSpace.getControl(), grid.nextRow(), pathColumn, 1, 2);
		table.setDoubleClickListener(event ->
		{
			if (event.count != 2)	// the third press of a triple-click opened the row under the pointer in the folder just opened as well
				return;
			table.setSelection(true, table.getItems().get(table.getItemIndexAt(event.y)));	// the row double-clicked, also with Ctrl or Shift held or the middle button, which opened the entry selected before
			updateContext();
			menu.getFirst().run();	// Open
		});
		table.addEventListener(SWT.MouseUp, event -> updateContext());
		table.addEventListener(SWT.KeyUp, event -> updateContext());
		table.addEventListener(SWT.FocusIn, event -> window.setActive(this));
		table.addEventListener(SWT.FocusIn, event -> table.listModel.readOnly = true);	// FileTableView paints the focused selection colours while readOnly
		table.addEventListener(SWT.FocusOut, event -> table.listModel.readOnly = false);
		table.addEventListener(SWT.KeyDown, this::onKey);
		table.addEventListener(SWT.MenuDetect, event -> panel.getDisplay().asyncExec(() -> Menus.show(builder ->	// after the right click has selected its row
		{
			updateContext();
			addTools();	// tools added or changed in the preferences since
			for (AbstractAction action : menu)
				if (action != null && action.getLocation() != null && UiScheduler.inMenuBar(getShell(), action.getLocation().getAccelerator()))
					action.setLocation(null);	// accelerators.yml gave its key to a command of the menu bar, which the key runs
			for (AbstractAction action : menu)
				if (action == null)
					builder.addSeparator();
				else if (action.isEnabled())
					builder.add(action);
			addFavorites(builder);
		}, menuAt(event).x, menuAt(event).y, table.getTable())));
		createActions();
		AbstractAction anyDirectory = menu.get(3);	// the button's tip names its key, which accelerators.yml may change
		jump.setToolTipText("Any Directory" + (anyDirectory.getLocation() != null ? " (" + anyDirectory.getLocation().getLabel() + ")" : ""));
	}

	// Actions ---------------------------------------------------------------------------------------------------------
	private void createActions()
	{
		AppContext app = window.settings.getContext();
		FileOperations fileOps = app.getFileOperations();
		TaskRunner runner = window.runner;
		ActionHost host = new ActionHost(runner);
		add(SWT.CR, "Open", OpenFileAction.create(window.settings.getTools(), window.openers, context, runner, runner.getExecutor()));
		add(SWT.CTRL | SWT.PAGE_DOWN, "Goto Directory", OpenFileAction.createGotoDirectory(window.settings.getTools(), window.openers, context, runner, runner.getExecutor()));
		add(SWT.BS, "Parent Directory", new AbstractAction()
		{
			@Override
			public boolean isEnabled()
			{
				return location.getParent() != null;	// left out of the menu in the root folder, which has none
			}

			@Override
			protected void perform()
			{
				navigateUp();
			}
		});
		add(SWT.CTRL | 'g', "Any Directory...", action(this::jump));
		add(SWT.CTRL | 'r', "Refresh", action(this::reload));
		menu.add(null);
		add(SWT.CTRL | 'c', "Copy", local(true, () -> toClipboard(false)));
		add(SWT.CTRL | 'x', "Cut", local(true, () -> toClipboard(true)));
		add(SWT.CTRL | 'v', "Paste", new PasteAction(context, runner, app));
		add(SWT.F5, "Copy to Other Side", transfer(false));
		add(SWT.F6, "Move to Other Side", transfer(true));
		SyncOperation sync = new SyncOperation(new SynchronizeConfiguration(window.settings.getSettings().getChild("synchronize")),
			fileOps, runner.createErrorHandler("Synchronize", this));
		sync.setOnDone(window::refresh);
		add(SWT.CTRL | 's', "Synchronize to Other Side", new ForwardSyncJob(context, sync, runner.getOwner()));
		add(SWT.CTRL | SWT.SHIFT | 's', "Synchronize from Other Side", new ReverseSyncJob(context, sync, runner.getOwner()));
		SortingSettings lock = window.settings.getSortings().forPane(context.getOperation());
		add(SWT.CTRL | 'l', "Lock Directory", new FilterGatedAction(lock, context));
		add(SWT.CTRL | SWT.SHIFT | 'l', "Unlock Directory", new UnlockAction(lock, context));
		menu.add(null);
		add(SWT.F7, "New Directory...", local(() -> window.create(this, true)));
		add(SWT.SHIFT | SWT.F4, "New File...", local(() -> window.create(this, false)));
		add(SWT.F2, "Rename...", new RenameAction(context, host, fileOps, app.getSettings().getFileManagerState().getMultiRename()));
		add(SWT.CTRL | 't', "Set Time...", new SetTimeAction(context, host, fileOps));
		add(SWT.ALT | SWT.CR, "Properties...", new PropertiesAction(context, host, fileOps));
		menu.add(null);
		add(SWT.DEL, "Delete to Trash", local(true, () -> window.trash(this)));
		add(SWT.SHIFT | SWT.DEL, "Delete", local(true, () -> window.delete(this)));
		menu.add(null);
		add(SWT.CTRL | 'f', "Find Files...", local(() -> window.find(this)));
		add(SWT.CTRL | 'p', "Pack...", local(true, new PackAction(window, this)));
		menu.add(null);
		addTools();
	}

	/**	Adds the tools of the preferences at the end of the menu, instead of the ones added before.	*/
	private void addTools()
	{
		menu.removeAll(tools);
		for (AbstractAction tool : tools)
			((ContextAction)tool).unregister();
		keys.values().removeAll(tools);
		tools.clear();
		for (ToolEntry tool : (List<ToolEntry>)window.settings.getTools().getTools())
		{
			// offered for the entries its file name pattern matches, as the Tools page shows it ("Execute in Terminal (*.sh)")
			add(0, tool.getToolId(), PathMatcher.toLabelText(tool.getName()), local(item -> PathMatcher.isEmpty(tool.getFileNamePattern())
				|| item.getEntry() != null && PatternFilter.compile(tool.getFileNamePattern()).test(item.getEntry().getName()), () -> runTool(tool)));	// an '&' of the name is no mnemonic
			tools.add(menu.getLast());
		}
	}

	private void add(int key, @NotNull String name, @NotNull AbstractAction action)
	{
		add(key, ActionId.of("fileManager-" + name.replaceAll("\\W", "")), name, action);
	}

	/**	Binds the action to the key, unless accelerators.yml binds its id to another key (or to none).	*/
	private void add(int key, @NotNull ActionId id, @NotNull String name, @NotNull AbstractAction action)
	{
		action.setName(name);
		ToolRegistry user = window.settings.getAccelerators();
		if (user != null && user.contains(id))
		{
			AbstractAction taken = user.get(id) != null ? keys.put(user.get(id).getAccelerator(), action) : null;
			if (taken != null)
				taken.setLocation(null);	// its key runs this action now
		}
		else if (key != 0)
			keys.putIfAbsent(key, action);
		// the menu shows the key that runs the action
		action.setLocation(user != null && user.contains(id) ? user.get(id) : key != 0 && keys.get(key) == action ? ChangeLocation.of(key & SWT.MODIFIER_MASK, key & ~SWT.MODIFIER_MASK) : null);
		menu.add(action);
	}

	/**	Runs the tool for the selected local file, in its directory.	*/
	private void runTool(@NotNull ToolEntry tool)
	{
		LocalFile local = context.getLocalFile();
		ArchiveEntry2 row = context.getEntry();
		if (local == null || row == null)
			return;
		Map<String, Object> values = new HashMap<>();
		Placeholders.PATH.fill(local.getPath().resolve(row.getName()).toString(), values);	// '..' as the name in the pane's folder, the tool's working directory
		window.launch(tool.getCommand(), values, tool.getWorkingDirectory() != null ? local.getPath().resolve(tool.getWorkingDirectory()) : local.getPath(), tool.getName(), "Failed to run the tool.");	// the tool's own working directory, if it has one
	}

	@NotNull
	private static AbstractAction action(@NotNull Runnable job)
	{
		return new AbstractAction()
		{
			@Override
			protected void perform()
			{
				job.run();
			}
		};
	}

	/**	An action on the selection of a local directory, left out of the menu inside archives.	*/
	@NotNull
	private AbstractAction local(@NotNull Runnable job)
	{
		return local(false, job);
	}

	/**	With selection: offered only while entries other than ".." are selected.	*/
	@NotNull
	private AbstractAction local(boolean selection, @NotNull Runnable job)
	{
		return local(item -> !selection || item.getCount() > 0, job);
	}

	/**	Offered while the selection passes the test.	*/
	@NotNull
	private AbstractAction local(@NotNull Predicate<SyncItem> test, @NotNull Runnable job)
	{
		SelectionAction action = new SelectionAction(context)
		{
			@Override
			protected boolean isEligible(@NotNull SyncItem item)
			{
				return super.isEligible(item) && test.test(item);
			}

			@Override
			protected void performOn(@NotNull SyncItem item, @NotNull LocalFile localFile)
			{
				job.run();
			}
		};
		action.register();
		return action;
	}

	/**	Copies or moves the selection into the other pane's directory: offered while that is a local one (moves only from one).	*/
	@NotNull
	private AbstractAction transfer(boolean move)
	{
		FilteredJob action = new FilteredJob(context)
		{
			@Override
			protected boolean isEligible(@NotNull SyncItem item)
			{
				return super.isEligible(item) && item.getForwardTarget() != null && item.getCount() > 0 && (!move || item.getLocalFile() != null);
			}

			@Override
			protected void performAction(@NotNull SyncItem item)
			{
				window.transfer(FilePane.this, move);
			}
		};
		action.register();
		return action;
	}

	/**	The favorites submenu: go to one, or add the current directory.	*/
	private void addFavorites(@NotNull MenuBuilder builder)
	{
		FavoritesList favorites = window.settings.getFavorites();
		builder.addSeparator().beginSubMenu("Favorites");
		for (Favorite favorite : favorites.getFavorites())
		{
			AbstractAction go = action(() -> navigate(LocalFile.of(favorite.getPath()), true));
			NullablePair<String, Integer> entry = FavoritesList.toMenuEntry(favorite);
			go.setName(PathMatcher.toLabelText(entry.first));	// an '&' of the name is no mnemonic
			if (entry.second != null)	// the Shift+<character> that onKey goes there with
				go.setLocation(ChangeLocation.of(entry.second & SWT.MODIFIER_MASK, entry.second & ~SWT.MODIFIER_MASK));
			builder.add(go);
		}
		if (location instanceof LocalFile local && !favorites.containsPath(local))
		{
			// the Favorites page's Add Favorite, filled in: its name may be changed, and one in use is refused
			AbstractAction add = action(() -> PreferencesDialog.open(local.getPath(), com.miratra.nortania.NortaNiaApp.getInstance(), window.runner.getOwner()));
			add.setName("Add Current Directory");
			builder.addSeparator().add(add);
		}
		builder.endSubMenu();
	}

	private void onKey(@NotNull Event event)
	{
		int key = (event.stateMask & SWT.MODIFIER_MASK) | (event.keyCode == SWT.KEYPAD_CR ? SWT.CR : event.keyCode);
		AbstractAction action = keys.get(key);
		if (action == null)
		{
			// a favorite named "<letter or digit> <label>" is reached by Shift+<that character>
			final Integer shortcut = ChangeLocation.shortcut(event.stateMask & SWT.MODIFIER_MASK, Character.toUpperCase(event.keyCode));
			final Integer typed = ChangeLocation.shortcut(event.stateMask & SWT.MODIFIER_MASK, Character.toUpperCase(event.character));	// a digit typed with Shift (AZERTY), whose key code is '&'
			for (Favorite favorite : window.settings.getFavorites().getFavorites())
				if (shortcut.equals(FavoritesList.toMenuEntry(favorite).second) || typed.equals(FavoritesList.toMenuEntry(favorite).second))
				{
					event.doit = false;
					navigate(LocalFile.of(favorite.getPath()), true);
					return;
				}
			return;
		}
		updateContext();
		event.doit = false;
		action.run();
	}

	// Navigator -------------------------------------------------------------------------------------------------------
	@Override
	@NotNull
	public Shell getShell()
	{
		return panel.getShell();
	}

	/**	Shows the location, unless the pane is pinned (locked) to its directory.	*/
	@Override
	public void navigate(@NotNull Location target, boolean focus)
	{
		if (context.getOperation().isLocked() && !target.equals(location))
			return;
		location = target;
		row = top = 0;
		selectedNames = Set.of();
		load();
		if (focus)
			table.focus();
	}

	@Override
	public void clearState()
	{
		window.setActive(this);
	}

	// Behaviour -------------------------------------------------------------------------------------------------------
	@NotNull
	Control getControl()
	{
		return panel;
	}

	@NotNull
	SyncItem getContext()
	{
		return context;
	}

	@NotNull
	Location getLocation()
	{
		return location;
	}

	/**	Lists the location again, keeping the selected entry.	*/
	void reload()
	{
		addTools();	// tools changed in the preferences since, whose keys would run them as they were
		if (loading)	// a folder being opened (a revealed find result, then this window active again): the table still lists the one before, whose selection is no entry to select there
		{
			load();
			return;
		}
		Object selected = table.getSelectedItem();
		if (selected instanceof ArchiveEntry2 entry)
			location.setName(entry.getName());	// ".." too, else the folder left before was selected again
		row = Math.max(0, getItems().indexOf(selected));
		top = table.saveState().index;
		selectedNames = Set.copyOf(((Set<ArchiveEntry2>)table.getSelectedItems()).stream().map(ArchiveEntry2::getName).toList());
		lead = table.saveState().anchor instanceof ArchiveEntry2 entry ? entry.getName() : null;	// the list's focus, where Shift+Down goes on
		load();
	}

	/**	Lists the location in the background (falling back to a readable parent) and shows it.	*/
	private void load()
	{
		loading = true;
		int load = ++loads;
		FileSystemLoader loader = new FileSystemLoader(location);
		updateContext();
		window.runner.submit(() ->
		{
			try
			{
				loader.loadFileSystem();
			}
			catch (FileNotFoundException ex)
			{
				LocalFile.LOG.warn("Can't list " + location.getPath());
			}
			UiThread.execute(() ->
			{
				if (load == loads)
					show(loader);
			}, table);
		});
	}

	private void show(@NotNull FileSystemLoader loader)
	{
		loading = false;
		location = loader.getFileSystem();
		List<ArchiveEntry2> items = new ArrayList<>((List<ArchiveEntry2>)loader.getEntries());
		if (!window.settings.getUiSettings().isShowHiddenFiles())
			items.removeIf(ArchiveEntry2::isHidden);
		final boolean directoriesFirst = window.settings.getUiSettings().isSortDirectoriesBeforeFiles();
		items.sort(Comparator.comparing((ArchiveEntry2 e) -> !e.isLink()).thenComparing(e -> directoriesFirst && !e.isDirectory())
			.thenComparing(e -> e.getName().substring(0, e.isDirectory() ? e.getName().length() : extensionStart(e)), CompareUtil::compareStrings)	// as the name column shows it, an extension in its own column
			.thenComparing(ArchiveEntry2::getName, CompareUtil::compareStrings));	// numbers by value (a9 before a10), as the name column's compare
		pathBar.setPath(location);
		table.listModel.showDividers = window.settings.getUiSettings().getColors().isVerticalSeparator();
		ArchiveEntry2 current = loader.getCurrentFile();
		if (!items.contains(current))	// none, or a hidden one the preferences leave out
			current = items.isEmpty() ? null : items.get(Math.min(row, items.size() - 1));
		List<ArchiveEntry2> kept = items.stream().filter(e -> selectedNames.contains(e.getName())).toList();
		final boolean several = kept.size() > 1 && kept.contains(current);	// a refresh of this or the other pane keeps a selection of several entries
		ArchiveEntry2 end = kept.stream().filter(e -> e.getName().equals(lead)).findFirst().orElse(current);	// with the end Shift+arrows move on from
		table.setItems(items, true, several ? new SelectionState(items, Set.copyOf(kept), Math.min(top, Math.max(0, items.size() - table.getVisibleRowCount())), end, current) : null);
		if (current != null && !several)
		{
			table.setTopIndex(Math.min(top, Math.max(0, items.size() - table.getVisibleRowCount())));
			table.setSelection(true, current);
		}
		freeSpace.setFreeSpace(loader.getCurrentFolder());
		if (location instanceof LocalFile local)
			window.remember(this, local.getPath());
		window.updateTitle();
		updateContext();
		window.compare();
		for (Path failed : loader.getFailedPaths())
			if (java.nio.file.Files.isDirectory(failed))	// a folder there but unreadable (a deleted one, or a file such as an archive, is left silently)
			{
				Dialogs.createError(null, "Open Directory", "Can't read '" + failed + "'.", null, false, window.runner.getOwner()).show(DefaultHandler.DEFAULT);
				break;
			}
	}

	/**	Tells the actions the current location and selection.	*/
	void updateContext()
	{
		Set<ArchiveEntry2> selection = (Set<ArchiveEntry2>)table.getSelectedItems();
		context.setOtherPath(window.otherPath(this));
		context.update(location, selection, (ArchiveEntry2)table.getSelectedItem(), loading);
	}

	@NotNull
	List<ArchiveEntry2> getItems()
	{
		return (List<ArchiveEntry2>)table.getItems();
	}

	void redraw()
	{
		table.redraw();
	}

	void focus()
	{
		table.focus();
	}

	private void navigateUp()
	{
		Location parent = location.getParent();
		if (parent != null)
			navigate(parent, true);
	}

	/**	Where the pane's menu opens: at the click, or for the Menu key (Shift+F10) below the selected row, not at the mouse pointer.	*/
	@NotNull
	private org.eclipse.swt.graphics.Point menuAt(@NotNull Event event)
	{
		if (event.detail != SWT.MENU_KEYBOARD)
			return new org.eclipse.swt.graphics.Point(event.x, event.y);
		int row = Math.clamp(getItems().indexOf(table.getSelectedItem()) - table.saveState().index + 1, 1, table.getVisibleRowCount());
		return table.getTable().toDisplay(table.getTable().getSize().x / 2, row * table.getRowHeight());
	}

	private void jump()
	{
		Control control = table.getContainer();
		new DirectoryCompleter(this, null).open(getShell(), control.toDisplay(0, 0));
	}

	/**	Puts the selected files on the clipboard; remembers whether they were cut.	*/
	private void toClipboard(boolean cut)
	{
		LocalFile local = context.getLocalFile();
		if (local == null || context.getCount() == 0)
			return;
		Set<Path> files = local.expand(context.getSelection());
		String[] paths = files.stream().map(Path::toString).toArray(String[]::new);
		Clipboard clipboard = new Clipboard(panel.getDisplay());
		try
		{
			clipboard.setContents(new Object[] { paths }, new Transfer[] { FileTransfer.getInstance() });
		}
		finally
		{
			clipboard.dispose();
		}
		window.settings.getContext().getCutState().set(paths, files, cut);
	}

	// Inner Classes ---------------------------------------------------------------------------------------------------
	/**	The file name, left-aligned, with "[..]" style marks for directories if the preferences ask for them.	*/
	private final class NameColumn extends TextColumn
	{
		NameColumn()
		{
			super(ColumnType.Name);
		}

		@Override
		protected String formatValue(ArchiveEntry2 item)
		{
			if (!item.isDirectory())
				return item.getName().substring(0, extensionStart(item));
			return window.settings.getUiSettings().isShowDirsInBrackets() ? "[" + item.getName() + "]" : item.getName();
		}

		/**	A long name is cut at the pane's edge less the other columns, so that these stay in view (a narrow pane keeps half for names).	*/
		@Override
		public void measureColumn(List<ArchiveEntry2> rows, int from, int to, int offset, int rowHeight, int padding, GC gc)
		{
			super.measureColumn(rows, from, to, offset, rowHeight, padding, gc);
			final int pane = table.getTable().getSize().x;
			width = Math.max(0, Math.min(width, Math.max(pane - offset, pane / 2)));	// in a narrow pane the name keeps half of it
		}

		@Override
		public void paintCell(ArchiveEntry2 item, int x, int y, int rowHeight, int padding, GC gc, Device device)
		{
			org.eclipse.swt.graphics.Rectangle clipping = gc.getClipping();
			gc.setClipping(clipping.intersection(new org.eclipse.swt.graphics.Rectangle(x, y, width, rowHeight)));
			drawText(getCellText(item), x + getLeftPadding()*padding, y, rowHeight, gc);
			gc.setClipping(clipping);
		}
	}

	/**	The index where a file's extension starts when the preferences show extensions in a column of their own, else the name's length.	*/
	private int extensionStart(@NotNull ArchiveEntry2 item)
	{
		final int dot = item.getName().lastIndexOf('.');
		return window.settings.getUiSettings().isShowExtensionSeparately() && dot > 0 && dot < item.getName().length() - 1 ? dot : item.getName().length();	// 'name.' has none: its dot stays in view
	}

	/**	The extension of a file, when the preferences show extensions in a column of their own.	*/
	private final class ExtensionColumn extends TextColumn
	{
		ExtensionColumn()
		{
			super(ColumnType.Extension);
		}

		@Override
		protected String formatValue(ArchiveEntry2 item)
		{
			return item.isDirectory() ? "" : item.getName().substring(Math.min(extensionStart(item) + 1, item.getName().length()));
		}

		/**	Hidden (no empty column between name and size) unless the preferences show extensions in it.	*/
		@Override
		public void measureColumn(List<ArchiveEntry2> rows, int from, int to, int offset, int rowHeight, int padding, GC gc)
		{
			super.measureColumn(rows, from, to, offset, rowHeight, padding, gc);
			if (!window.settings.getUiSettings().isShowExtensionSeparately())
				width = 0;
		}

		@Override
		public void paintCell(ArchiveEntry2 item, int x, int y, int rowHeight, int padding, GC gc, Device device)
		{
			drawText(getCellText(item), x + getLeftPadding()*padding, y, rowHeight, gc);
		}
	}

	private final class SizeColumn extends TextColumn
	{
		SizeColumn()
		{
			super(ColumnType.Size);
		}

		@Override
		protected String formatValue(ArchiveEntry2 item)
		{
			if (item.isDirectory())
				return "";
			if (!window.settings.getUiSettings().isShowCompactSize())
				return String.format("%,d %s", item.getSize(), item.getSize() == 1 ? "byte" : "bytes");
			java.util.Formatter formatter = new java.util.Formatter();
			SizeFormat.appendSize(item.getSize(), formatter);
			return formatter.toString();
		}

		@Override
		public int compare(ArchiveEntry2 lItem, ArchiveEntry2 rItem)
		{
			return Long.compare(lItem.getSize(), rItem.getSize());
		}
	}
}
