/*
 * Paste action for the file panes. It checks the clipboard's formats in order: text is taken as a
 * path and selected in the pane, and a file list is copied or moved into the pane's local folder.
 * The shared CutState tells whether the list matches this program's own Cut or Copy. A foreign
 * list first asks Copy or Move, while an own list may ask for confirmation unless the user turned
 * that off. performPaste runs the transfer as a task, then refreshes the panes, marks cut files as
 * moved and selects the first pasted name.
 */
package nortania;

import java.nio.file.Files;
import java.nio.file.InvalidPathException;
import java.nio.file.Path;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

import org.eclipse.swt.dnd.Clipboard;
import org.eclipse.swt.dnd.FileTransfer;
import org.eclipse.swt.dnd.TextTransfer;
import org.eclipse.swt.dnd.TransferData;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class PasteAction extends FilteredJob
{
	private final TaskRunner taskRunner;
	private final SyncItem selection;
	private final FileOperations refresher;
	private final CutState cutState;
    final OptionStore preferences;

	public PasteAction(SyncItem selection, TaskRunner taskRunner, AppContext context)
	{
		super(selection);
		this.selection = selection;
		this.taskRunner = taskRunner;
		cutState = context.getCutState();
		refresher = context.getFileOperations();
		preferences = context.getSettings().getOptionStore();
		register();
	}

	@Override
	protected boolean isEligible(@NotNull SyncItem selection)
	{
		// Paste is allowed everywhere.
		return true;
	}

	@Override
	protected void performAction(@NotNull SyncItem selection)
	{
		// Remote and virtual folders, such as archive contents, have no local target, so destDir
		// stays null there.
		final LocalFile destDir = selection.isRemote() || selection.isVirtual() ? null
			: selection.getLocalFile();
		// The clipboard handle is disposed in the finally block whichever branch returns.
		final Clipboard clip = new Clipboard(this.taskRunner.getShell().getDisplay());
		try {
			final TextTransfer textTransfer = TextTransfer.getInstance();
			final FileTransfer fileTransfer = FileTransfer.getInstance();
			// The first offered type decides: if text comes before the file list, the content is
			// handled as a path.
			for (final TransferData s : clip.getAvailableTypes()) {
				if (textTransfer.isSupportedType(s)) {
					final String text = (String)clip.getContents(textTransfer);
					this.pasteText(text);
					return;
				}
				final Object contents = clip.getContents(fileTransfer);
				if (!fileTransfer.isSupportedType(s) || !(contents instanceof String[] files)) {
					continue;
				}
				if (destDir == null) {	// inside an archive: nothing can be written there
					final Dialogs d = Dialogs.createWarning(null, "Paste File(s)", "Can't copy or move files to that directory.",
						"Files can't be copied or moved into an archive.", false, this.taskRunner.getOwner());
					d.setParent(selection.getNavigator().getShell());
					d.show(DefaultHandler.DEFAULT);
					return;
				}
				this.pasteFiles(files, destDir.getPath(), selection.getNavigator());
				return;
			}
		}
		finally {
			clip.dispose();
		}
	}

	private void pasteText(String text)
	{
		text = text.strip(); // a path copied from a terminal ends with a line break
		if (text.startsWith("\"") && text.endsWith("\"")) {
			text = text.substring(1, text.length() - 1);
		}
		Path path;
		try {
			path = PathUtils.expandPath(text);	// '~' is the home folder, as on the command line
			if (this.selection.getLocalFile() != null) {
				path = this.selection.getLocalFile().getPath().resolve(path).normalize();	// 'sub' or '..' from the pane's folder, not the program's
			}
		}
		catch (InvalidPathException e) {
			return;
		}
		// Climbs to the nearest existing ancestor, so a path to a missing file still selects its
		// folder, e.g. '/tmp/x/gone' selects '/tmp/x'; a missing root returns without navigating.
		while (!Files.exists(path)) {
			final Path parent = path.getParent();
			if (parent == null) {
				return;
			}
			path = parent;
		}
		this.selection.getNavigator().navigate(path);
	}

	private void pasteFiles(final String[] paths, final Path destDir, final Navigator navigator)
	{
		UiThread.assertUiThread();
		// Known paths for the list come from cutState; when it returns none, the strings are
		// parsed instead.
		final Set<Path> listed = this.cutState.getFiles(paths);
		// The copy keeps clipboard order and can be trimmed below without touching the set
		// cutState returned.
		final Set<Path> files = listed != null ? new LinkedHashSet<>(listed) : toPaths(paths);	// as listed: a name not valid UTF-8 is no file by its text
		// null means some entry isn't a valid path, and the whole paste is dropped.
		if (files == null || files.isEmpty()) {
			return;
		}
		if (this.cutState.isMoved() && this.cutState.matches(paths)) {
			return;	// cut files already moved: nothing left where the clipboard names them
		}
		final boolean isCut = this.cutState.isCut();
		// Drops each folder that would land inside itself: either the destination, or its nearest
		// existing part, is that folder or lies below it, or, when copying, the destination
		// already holds a same-named link pointing back to it.
		files.removeIf(input -> Files.isDirectory(input) && (FileUtil.isAncestorOrSelf(FileUtil.getExistingPath(destDir), input)	// a link to a subfolder is inside it too
			|| !isCut && Files.isSymbolicLink(destDir.resolve(input.getFileName())) && FileUtil.isSameFile(destDir.resolve(input.getFileName()), input, LocalFile.LOG)));	// as is a link of its name back to it: each file asked over itself
		// A warning is shown only when every entry was dropped; otherwise the rest is pasted
		// without the dropped ones.
		if (files.isEmpty()) {
			final Dialogs d = Dialogs.createWarning(null, "Paste File(s)",
				"Can't copy or move files to that directory.",
				isCut ? "Can't move a directory inside itself."
					: "Can't copy a directory inside itself.",
				false, this.taskRunner.getOwner());
			d.setParent(navigator.getShell());
			d.show(DefaultHandler.DEFAULT);
			return;
		}
		// A list that doesn't match the recorded cut or copy came from another program, so the
		// recorded state is cleared and the user chooses Copy or Move.
		if (!this.cutState.matches(paths)) {
			this.cutState.clear();
			final String descr = describe(files);
			MessageDialog paste = new MessageDialog(null, "Copy or Move",
				"Do you want to copy or move " + descr + "?", descr + " "
					+ (files.size() == 1 ? "was" : "were")
					+ " cut or copied to the clipboard outside " + ProductInfo.getProductName() + ".",
				"Copy", "Move", false, this.taskRunner.getOwner());
			paste.setParent(navigator.getShell());
			paste.setCallback(new CopyMoveChoice(this, files, destDir, navigator) {
				@Override
				protected void onMove() {
					cutState.set(paths, true);	// moved, they are cut files: a second Paste does nothing, as after a Cut
					super.onMove();
				}
			});
			return;
		}
		// Confirmation can be turned off separately for copying and moving, under 'paste.copy' and
		// 'paste.move'.
		final String message = isCut ? "Move" : "Copy";
		final Runnable performAction = () -> this.performPaste(files, destDir, isCut, message, navigator);
		final String noConfirmOption = "paste." + message.toLowerCase();
		// getBoolean defaults to true, so the dialog appears unless its box was ticked before.
		if (!this.preferences.getBoolean(noConfirmOption, true)) {
			performAction.run();
		}
		else {
			final CheckboxMessageDialog paste2 = new CheckboxMessageDialog(null, message,
				"Do you want to " + message.toLowerCase() + " " + describe(files)
					+ " to '" + PathFormatter.format(destDir) + "'?",
				"BTW, pasting the /path/ of a file or directory will just select it.", message, false,
				this.taskRunner.getOwner());
			paste2.setCheckbox("Don't show again", false);
			paste2.setParent(navigator.getShell());
			paste2.addButton(new ButtonAction(), DialogChoice.DEFAULT);
			paste2.setCallback(new PasteConfirmAction(this, noConfirmOption, paste2, performAction));
			return;
		}
	}

	/**
	 * Shared by the Copy/Move choice and the confirmation paths; isCut selects moving, and message
	 * names the task and its errors.
	 */
	final void performPaste(final Set<Path> files, final Path destDir, final boolean isCut, final String message,
		final Navigator navigator)
	{
		final ErrorHandler errorHandler = this.taskRunner.createErrorHandler(message, navigator);
		// The task body does the transfer and returns a callback that the task runner runs
		// afterwards.
		this.taskRunner.submit(message, navigator, (progress, cancellation) -> {
			final FileCopier copier = new FileCopier(destDir, this.refresher, progress, cancellation,
				errorHandler);
			final Path first = ListUtils.first(files);
			// newLocation holds the name to select after pasting: the first file's name inside
			// destDir.
			final SettingsStore2<Path> newLocation = new SettingsStore2<>(
				(first != null) ? destDir.resolve(first.getFileName()) : null);
			boolean success;
			if (isCut) {
				success = MoveTransfer.run(files, null, destDir, copier, this.refresher,
					cancellation, errorHandler);
			}
			else if (this.isParentOfAny(destDir, files)) {
				final Map<Path, Path> preProcessCopy = copier.getRenamedPaths();
				success = StreamCopier.copy(files, null, copier, cancellation, errorHandler);
				if (success && newLocation.get() != null) {
					final Path path = preProcessCopy.get(newLocation.get());
					if (path != null) {
						newLocation.set(path);
					}
				}
			}
			else {
				success = StreamCopier.copy(files, null, copier, cancellation, errorHandler);
			}
			return result -> {
				this.selection.getOperation().run();	// both panes: the other may show the target or the cut files' folder
				if (success) {
					if (isCut && files.stream().noneMatch(file -> Files.exists(file, java.nio.file.LinkOption.NOFOLLOW_LINKS))) {	// not when pasted into their own folder
						this.cutState.setMoved();
					}
					if (newLocation.get() != null) {
						final LocalFile localFile = LocalFile.fromPath(destDir);
						// The pane opens destDir with the first pasted name selected.
						localFile.setNameFromPath(newLocation.get());
						navigator.navigate(localFile, true);
					}
				}
				this.refresher.clearListeners();
			};
		});
	}

	private boolean isParentOfAny(final Path path, final Set<Path> paths)
	{
		for (final Path path2 : paths) {
			final Path parent = path2.getParent();
			if (path.equals(parent) || parent != null && FileUtil.isSameFile(path, parent, LocalFile.LOG)) {	// also a link to that folder
				return true;
			}
		}
		return false;
	}

	private static @Nullable Set<Path> toPaths(final String[] paths)
	{
		final Set<Path> files = new LinkedHashSet<Path>();
		for (final String sourcePath : paths) {
			Path source = PathUtils.toPath(sourcePath);
			if (source != null && !Files.exists(source, java.nio.file.LinkOption.NOFOLLOW_LINKS)) {	// another program's list may end its lines with "\r\n" or a last "\n", which the clipboard keeps
				source = PathUtils.toPath(sourcePath.replaceAll("[\r\n]+$", ""));
			}
			if (source == null) {
				// A single entry that can't be parsed makes the whole list null.
				return null;
			}
			files.add(source);
		}
		return files;
	}

	private static String describe(final Set<Path> files)
	{
		final Path first = ListUtils.first(files);
		// Example: a single file 'a.txt' gives '"a.txt"', while two files and one folder give '2
		// files and 1 directory'.
		if (files.size() == 1 && first != null) {
			final Path fileName = first.getFileName();
			if (fileName != null) {
				return "\"" + fileName.toString() + "\"";
			}
		}
		int numFiles = 0;
		int numDirs = 0;
		for (final Path file : files) {
			if (Files.isDirectory(file)) {
				++numDirs;
			}
			else {
				++numFiles;
			}
		}
		final StringBuilder sb = new StringBuilder();
		if (numFiles > 0) {
			sb.append(numFiles);
			sb.append(" file");
			if (numFiles > 1) {
				sb.append("s");
			}
		}
		if (numDirs > 0) {
			if (sb.length() > 0) {
				sb.append(" and ");
			}
			sb.append(numDirs);
			sb.append(" director");
			if (numDirs > 1) {
				sb.append("ies");
			} else {
				sb.append("y");
			}
		}
		return sb.toString();
	}
}
