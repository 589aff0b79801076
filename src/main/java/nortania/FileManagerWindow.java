package nortania;

import java.nio.file.Path;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.SashForm;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.layout.RowLayout;
import org.eclipse.swt.widgets.Canvas;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Shell;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**	The two-pane file manager window; runs the operations that involve both panes or confirmations.	*/
final class FileManagerWindow
{
	// Fields ----------------------------------------------------------------------------------------------------------
	@NotNull
	final AppSettings settings;
	@NotNull
	final DateFormatSettings dateFormat;
	@NotNull
	final TaskRunner runner;
	@NotNull
	final OpenerRegistry openers = new OpenerRegistry();
	@NotNull
	final ListenerList icons;
	@NotNull
	private final Shell shell;
	@NotNull
	private final FilePane left;
	@NotNull
	private final FilePane right;
	@NotNull
	private FilePane active;
	private final PatternHistory patterns = new PatternHistory();

	// Constructor -----------------------------------------------------------------------------------------------------
	FileManagerWindow(@NotNull AppSettings settings, @NotNull DateFormatSettings dateFormat)
	{
		this.settings = settings;
		this.dateFormat = dateFormat;
		if (FileManagerImages.getFilesIcon() == null)
			FileManagerImages.initIcons();
		shell = new Shell(UiThread.getDisplay(), SWT.SHELL_TRIM);
		shell.setText("File Manager");
		shell.setLayout(new FillLayout());
		runner = new TaskRunner(BrowseMode.of(UiThread.getDialogRegistry().ownerFor(shell)), new SettingsProvider(dateFormat));
		icons = new ListenerList(new FileIconCache(shell.getDisplay()));
		ArchiveSupport.registerOpeners(openers, settings.getTools()::getSevenZipPath, runner.getExecutor());
		AppSettings2 state = settings.getContext().getSettings().getFileManagerState();
		SashForm sash = new SashForm(shell, SWT.HORIZONTAL);
		left = new FilePane(this, LocalFile.of(lastDir(state.getLeftDir())), sash);
		right = new FilePane(this, LocalFile.of(lastDir(state.getRightDir())), sash);
		active = state.isLastUsedRight() ? right : left;
		shell.setSize(1000, 640);
		// back in the file manager, what another window changed meanwhile (a synchronize, a save) shows, as after Refresh
		shell.addListener(SWT.Activate, e -> refresh());
	}

	// Behaviour -------------------------------------------------------------------------------------------------------
	void open()
	{
		left.reload();
		right.reload();
		FilePane last = active;
		shell.open();
		last.focus();	// the side used last, which the first control's focus made the left one
	}

	@NotNull
	Shell getShell()
	{
		return shell;
	}

	@NotNull
	FilePane getPane(boolean rightSide)
	{
		return rightSide ? right : left;
	}

	void setActive(@NotNull FilePane pane)
	{
		active = pane;
		settings.getContext().getSettings().getFileManagerState().setLastUsedRight(pane == right);
		updateTitle();
	}

	/**	Shows the active pane's directory in the title if the preferences ask for it.	*/
	void updateTitle()
	{
		shell.setText(settings.getUiSettings().isShowDirectoryInTitle() ? active.getLocation().getLabel() + " - File Manager" : "File Manager");
	}

	@NotNull
	private FilePane other(@NotNull FilePane pane)
	{
		return pane == left ? right : left;
	}

	@Nullable
	Path otherPath(@NotNull FilePane pane)
	{
		return other(pane).getLocation() instanceof LocalFile local ? local.getPath() : null;
	}

	/**	Remembers the pane's directory for the next start.	*/
	void remember(@NotNull FilePane pane, @NotNull Path path)
	{
		AppSettings2 state = settings.getContext().getSettings().getFileManagerState();
		(pane == left ? state.getLeftDir() : state.getRightDir()).setLastDir(path);
	}

	@NotNull
	private static Path lastDir(@NotNull DirectoryState state)
	{
		Path path = state.getLastDir();
		return path != null ? path : Config.defaultRoot;
	}

	/**	Marks the entries both panes show: equal (same kind, size and time within the 2 seconds a zip keeps it to) or different.	*/
	void compare()
	{
		Map<String, ArchiveEntry2> others = new HashMap<>();
		for (ArchiveEntry2 entry : right.getItems())
		{
			entry.setIdentical(null);
			others.put(entry.getName(), entry);
		}
		for (ArchiveEntry2 entry : left.getItems())
		{
			ArchiveEntry2 other = entry.isLink() ? null : others.get(entry.getName());
			Boolean same = other == null ? null : entry.isDirectory() == other.isDirectory()
				&& (entry.isDirectory() || entry.getSize() == other.getSize() && Math.abs(entry.getTime() - other.getTime()) < 2000);
			entry.setIdentical(same);
			if (other != null)
				other.setIdentical(same);
		}
		left.redraw();
		right.redraw();
	}

	// Operations ------------------------------------------------------------------------------------------------------
	/**	Copies or moves the selection of the pane into the other pane's directory.	*/
	void transfer(@NotNull FilePane source, boolean move)
	{
		SyncItem item = source.getContext();
		Path target = otherPath(source);
		Set<ArchiveEntry2> selection = item.getSelection();
		if (target == null || selection.isEmpty() || move && item.getLocalFile() == null)
			return;
		String title = move ? "Move" : "Copy";
		if (item.getLocalFile() != null && item.getLocalFile().expand(selection).stream()
			.anyMatch(path -> java.nio.file.Files.isDirectory(path, java.nio.file.LinkOption.NOFOLLOW_LINKS) && (FileUtil.isAncestorOrSelf(FileUtil.getExistingPath(target), FileUtil.getExistingPath(path))
				|| !move && java.nio.file.Files.isSymbolicLink(target.resolve(path.getFileName())) && FileUtil.isSameFile(target.resolve(path.getFileName()), path, LocalFile.LOG))))
		{	// as a paste refuses it (real paths: a link to a subfolder is inside the folder too; a selected link is copied as a link), and a copy onto a link of its name back to it (each file asked over itself)
			Dialogs.createWarning(null, title, "Can't copy or move files to that directory.", "Can't " + title.toLowerCase()
				+ " a directory inside itself.", false, runner.getOwner()).show(DefaultHandler.DEFAULT);
			return;
		}
		Dialogs dialog = new Dialogs(BaseMessageDialog.QUESTION, "fm" + title, title, title + " " + describe(selection)
			+ " to '" + target + "'?", null, false, runner.getOwner(), title);
		dialog.show(option ->
		{
			if (option != CompletionTask2.OK)
				return;
			FileOperations fileOps = settings.getContext().getFileOperations();
			ErrorHandler errors = runner.createErrorHandler(title, source);
			Location location = source.getLocation();
			runner.submit(title, source, (progress, cancel) ->
			{
				FileCopier copier = new FileCopier(target, fileOps, progress, cancel, errors);
				if (move)
					MoveTransfer.run(((LocalFile)location).expand(selection), null, target, copier, fileOps, cancel, errors);
				else if (location instanceof LocalFile local && FileUtil.isSameFile(target, local.getPath(), LocalFile.LOG))	// into its own folder (also by a link to it): free names "name (2)", as a paste gives
				{
					copier.getRenamedPaths();
					StreamCopier.copy(local.expand(selection), null, copier, cancel, errors);
				}
				else
					try
					{
						location.getFileSystem().scanTree(selection, target, true, fileOps, progress, cancel, errors);
					}
					catch (Exception ex)	// an archive removed or damaged since it was listed: its reader throws unchecked
					{
						errors.showReadError(location.getPath(), ex);
					}
				return result -> refresh();
			});
		});
	}

	/**	Moves the selected local files to the trash.	*/
	void trash(@NotNull FilePane pane)
	{
		LocalFile local = pane.getContext().getLocalFile();
		if (local == null || pane.getContext().getCount() == 0)
			return;
		Set<Path> paths = local.expand(pane.getContext().getSelection());
		FileOperations fileOps = settings.getContext().getFileOperations();
		BrowseMode owner = runner.getOwner();
		TrashHelper.confirm(paths, paths.stream().allMatch(java.nio.file.Files::isDirectory), null,
			settings.getContext().getSettings().getOptionStore(), owner,
			() -> runner.run("Delete to Trash", (progress, cancel) ->
			{
				for (Path path : new ProgressIterable<>(paths, progress))
					if (cancel.isCancelled() || !TrashHelper.trash(path, fileOps, owner))
						break;
				return result -> refresh();
			}));
	}

	/**	Deletes the selected local files and directory trees.	*/
	void delete(@NotNull FilePane pane)
	{
		LocalFile local = pane.getContext().getLocalFile();
		Set<ArchiveEntry2> selection = pane.getContext().getSelection();
		if (local == null || selection.isEmpty())
			return;
		Set<Path> paths = local.expand(selection);
		FileOperations fileOps = settings.getContext().getFileOperations();
		ErrorHandler errors = runner.createErrorHandler("Delete", pane);
		Confirmations.confirm("Really delete " + describe(selection) + "?", "This can't be undone.", runner.getOwner(),
			() -> runner.run("Delete", (progress, cancel) ->
			{
				FileSet files = FileSet.scan(paths, cancel, true, true);
				if (files != null)
					files.visitAll(new DeleteVisitor(local, files.getFileCount(), files.getDirCount(), progress,
						new FileDeleter(fileOps), errors), cancel);
				return result -> refresh();
			}));
	}

	/**	Asks for a name and creates a directory (shown if the preferences ask for it) or an empty file in the pane's directory.	*/
	void create(@NotNull FilePane pane, boolean directory)
	{
		LocalFile local = pane.getContext().getLocalFile();
		if (local == null)
			return;
		String what = directory ? "directory" : "file";
		PathField dialog = new PathField("Create", "Create " + what, "Enter the name for the new " + what + ".",
			directory ? "Directory Name" : "File Name", "", "Enter the name for the new " + what + ".", runner.getOwner());
		dialog.execute(option ->
		{
			if (option != MergeDialogBase.OK)
				return;
			Path path = local.getPath().resolve(dialog.getValue()).normalize();	// '.', '..' or x/../y name the folder they mean
			try
			{
				if (directory && java.nio.file.Files.exists(path, java.nio.file.LinkOption.NOFOLLOW_LINKS))	// as New File tells an existing name
					throw new java.nio.file.FileAlreadyExistsException(path.toString());
				if (directory || !path.getParent().equals(local.getPath()))	// a nested name x/y.txt makes its folders, as New Directory does
					settings.getContext().getFileOperations().createDirectories(directory ? path : path.getParent());
				if (!directory)
					settings.getContext().getFileOperations().newOutputStream(path).close();
			}
			catch (Exception ex)	// FileOperations throws its IOException unchecked
			{
				Path failed = ex instanceof java.nio.file.FileAlreadyExistsException exists && exists.getFile() != null ? Path.of(exists.getFile()) : path;	// a file in the way of a nested name (x.txt/sub) is named, not the name said to exist
				MessageDialogs.showError(null, "Create " + what, "Failed to create '" + failed + "'.", FileErrorDialogs.errorDetails(ex), false, runner.getOwner());
				return;
			}
			refresh();	// both panes, which may show the same directory
			if (directory && settings.getCommands().isCreateDirectoryOpen())
				pane.navigate(LocalFile.of(path), true);
			else if (!directory && settings.getCommands().isCreateFileEdit())
				edit(path);
		});
	}

	/**	Opens the file in the first external editor of the Editors page whose pattern matches its name.	*/
	private void edit(@NotNull Path path)
	{
		for (OpenerEntry editor : settings.getTools().getEditors().matchOpeners(path.getFileName().toString(), false))
			if (editor != null)
			{
				launch(editor, Map.of(OpenerList.FILE_KEY.getName(), path.toString()), path.getParent(), "Edit", "Failed to open '" + path + "' in the editor.");
				return;
			}
	}

	/**	Runs the command with the values in the directory; a failure is shown under the title.	*/
	void launch(@NotNull OpenerEntry command, @NotNull Map<String, ?> values, @NotNull Path directory, @NotNull String title, @NotNull String failure)
	{
		try
		{
			ProcessLauncher launcher = new ProcessLauncher(java.util.List.of(command.expand(ListUtils.mapFunction(values))), runner.getExecutor());
			launcher.setWorkingDirectory(directory);
			launcher.start();
		}
		catch (java.io.IOException | ProcessException e)
		{
			MessageDialogs.showError(null, title, failure, e.getMessage(), false, runner.getOwner());
		}
	}

	/**	Opens the find dialog for the pane's directory; results can be revealed, trashed or deleted.	*/
	void find(@NotNull FilePane pane)
	{
		LocalFile local = pane.getContext().getLocalFile();
		if (local == null)
			return;
		Shell dialog = new Shell(shell, SWT.DIALOG_TRIM | SWT.RESIZE);
		dialog.setText("Find Files in " + local.getPath());
		dialog.setLayout(new GridLayout());
		Composite content = new Composite(dialog, SWT.NONE);
		content.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
		content.setLayout(new FillLayout());
		Composite bar = new Composite(dialog, SWT.NONE);
		bar.setLayout(new RowLayout());
		Canvas spinner = new Canvas(bar, SWT.NONE);
		SizedPainter[] frame = new SizedPainter[1];
		spinner.addListener(SWT.Paint, event ->
		{
			if (frame[0] != null)
				frame[0].paint(0, 0, frame[0].getHeight(), event.gc);
		});
		ProgressBar2 progress = new ProgressBar2(spinner, painter ->
		{
			frame[0] = painter;
			spinner.redraw();
		});
		FindPanel[] found = new FindPanel[1];
		FileItem2 results = new FileItem2(deleted ->
		{
			if (!dialog.isDisposed())	// Find Files closed while its Delete ran: the panes are still listed again
				found[0].removeItems(deleted);
			refresh();
		});
		FindPanel panel = found[0] = new FindPanel(local.getPath(), runner.getExecutor(), icons, patterns, results, () -> progress);
		panel.createControls(content);
		ButtonCallback mnemonics = ButtonCallback.create();	// Alt+F to the pattern, Alt+I to Find
		panel.layoutInto(mnemonics);
		mnemonics.finish();
		settings.getContext().getSettings().getTableColumns().get("findFiles").bindTable(panel.getTable());	// the column widths, also after a restart
		FinderSettings finder = settings.getContext().getSettings().getFileManagerState().getFinder();	// the last pattern, also after a restart
		if (finder.getPattern() != null)
			panel.setPattern(finder.getPattern());
		panel.onPatternChanged(pattern -> finder.setPattern((String)pattern));
		ContextAction reveal = new RevealAction(new Explorer(pane), runner, results);
		// their questions, progress and errors belong to Find Files: it is the active window again when they close
		TaskRunner own = new TaskRunner(BrowseMode.of(UiThread.getDialogRegistry().ownerFor(dialog)), new SettingsProvider(null));
		ContextAction trash = new TrashAction(results, own, settings.getContext().getSettings().getOptionStore(),
			settings.getContext().getFileOperations());
		ContextAction delete = new DeleteAction(results, own, new SettingsProvider(null),
			settings.getContext().getFileOperations());
		reveal.setName("Reveal");
		panel.onOpen(reveal::run);
		trash.setName("Delete to Trash");
		delete.setName("Delete");
		for (ContextAction action : new ContextAction[] { reveal, trash, delete })
			ActionControls.createButton(action, bar);
		dialog.setSize(new Point(640*DisplayUtil.getScaleFactor(dialog), 480*DisplayUtil.getScaleFactor(dialog)));
		DisplayUtil.center(dialog);
		dialog.open();
	}

	void refresh()
	{
		settings.getContext().getFileOperations().refresh();
		left.reload();
		right.reload();
	}

	@NotNull
	private static String describe(@NotNull Set<ArchiveEntry2> selection)
	{
		return selection.size() == 1 ? "'" + selection.iterator().next().getName() + "'" : selection.size() + " entries";
	}
}
