/*
 * Context action that opens the selected entry or, with gotoDirectory set, only navigates to it.
 * Folders are entered directly, and links and symlinks are resolved first; symlink resolution runs
 * as a submitted task that hands navigation back to the UI thread. For a local file, a plain .git
 * file is followed to its gitdir. Otherwise the opener registry may turn the file into a browsable
 * location, and failing that, an external tool matched by name is launched on the executor. Errors
 * are reported in dialogs owned by the task runner's owner.
 */
package nortania;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.LinkOption;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executor;
import java.util.function.Function;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.jetbrains.annotations.NotNull;

public final class OpenFileAction extends FilteredJob
{
	private static final Logger LOG = LoggerFactory.getLogger("filemanager.open");

	private final boolean gotoDirectory;
	private final TaskRunner taskRunner;
	private final Executor executor;
	private final ExternalTools tools;
	private final OpenerRegistry registry;

	/**
	 * Plain Open: a file without a registered opener goes to an external tool.
	 */
	public static ContextAction create(ExternalTools tools, OpenerRegistry registry,
		SyncItem selection, TaskRunner taskRunner, Executor executor)
	{
		return new OpenFileAction(false, tools, registry, selection, taskRunner, executor);
	}

	/**
	 * Goto Directory: only navigates and never launches a tool.
	 */
	public static ContextAction createGotoDirectory(ExternalTools tools, OpenerRegistry registry,
		SyncItem selection, TaskRunner taskRunner, Executor executor)
	{
		return new OpenFileAction(true, tools, registry, selection, taskRunner, executor);
	}

	private OpenFileAction(boolean gotoDirectory, @NotNull ExternalTools tools, OpenerRegistry registry,
		SyncItem selection, TaskRunner taskRunner, Executor executor)
	{
		super(selection);
		this.gotoDirectory = gotoDirectory;
		this.tools = tools;
		this.taskRunner = taskRunner;
		this.executor = executor;
		this.registry = registry;
		register();
	}

	@Override
	protected boolean isEligible(@NotNull SyncItem selection)
	{
		if ( ! super.isEligible(selection)) {
			return false;
		}
		final ArchiveEntry2 row = selection.getEntry();
		if (row == null) {
			return false;
		}
		// Any local selection is eligible; elsewhere only folders qualify, unless navigating is
		// all that is asked.
		if (selection.getLocalFile() != null) {
			return true;
		}
		if (gotoDirectory) {
			return true;
		}
		return row.isDirectory();
	}

	@Override
	protected void performAction(@NotNull SyncItem selection)
	{
		final ArchiveEntry2 row = selection.getEntry();
		if (row == null) {
			return;
		}
		final Location location = selection.getLocation();
		final Navigator navigator = selection.getNavigator();
		final BrowseMode owner = this.taskRunner.getOwner();
		if (row.isDirectory()) {
			// A link row leads to the parent location rather than to a child.
			if (row.isLink()) {
				final Location parent = location.getParent();
				if (parent != null) {
					navigator.navigate(parent);
				}
			}
			else if (row.isSymlink() && (location instanceof LocalFile)) {
				final LocalFile localFile = (LocalFile)location;
				// Resolving touches the file system, so it runs on the task runner, and navigation
				// is posted back with UiThread.execute.
				this.taskRunner.submit(() -> {
					final Path path = localFile.resolvePath(row);
					final Path path2;
					try {
						path2 = path.toRealPath();
					}
					catch (IOException e) {
						MessageDialogs.showError(null, this.gotoDirectory ? "Goto Directory" : "Open",
							"Failed to resolve symlink '" + row.getName() + "'.", e.getMessage(), false,
							owner);
						return;
					}
					// toRealPath yields an absolute path, which resolveSibling returns as it is;
					// normalize drops any '.' or '..' left in it.
					final Path path3 = path.resolveSibling(path2).normalize();
					UiThread.execute(() -> navigator.navigate(LocalFile.fromPath(path3)), this.taskRunner);
				});
			}
			else if (row.isSymlink() && (location instanceof RemoteLocation)) {
				final RemoteLocation remote = (RemoteLocation)location;
				// For a remote location, navigation happens in the callback the task returns; on
				// failure the error dialog is shown and no callback is returned.
				this.taskRunner.submit("Resolve Link", navigator, (progress, cancellation) -> {
					try {
						final RemoteLocation resolved = remote.resolveLink(row);
						return result -> navigator.navigate(resolved, true);
					}
					catch (IOException e2) {
						MessageDialogs.showError(null, this.gotoDirectory ? "Goto Directory" : "Open",
							"Failed to resolve symlink '" + row.getName() + "'.", e2.getMessage(), false,
							owner);
						return null;
					}
				});
			}
			else {
				navigator.navigate(location.child(row));
			}
		}
		else if (location instanceof LocalFile) {
			final LocalFile loc = (LocalFile)location;
			final Path path4 = loc.resolvePath(row);
			// Only a regular file named .git is followed; a .git folder takes the directory branch
			// above.
			if (!row.isSymlink() && !row.isDirectory() && row.getName().equals(".git")) {
				this.followGitFile(path4, new GitFileCallback(this, owner, navigator));
				return;
			}
			// A location from the registry takes precedence over any external tool.
			final Location tryOpen = this.registry.tryOpen(path4, this.gotoDirectory);
			if (tryOpen != null) {
				navigator.navigate(tryOpen);
				return;
			}
			if (this.gotoDirectory) {
				return;
			}
			final OpenerEntry entry = this.tools.findTool(row.getName());
			if (entry != null) {
				// Expanding the command and starting the process both run on the executor, off the
				// calling thread.
				this.executor.execute(() -> {
					final Map<String, Object> map = new HashMap<String, Object>();
					// The PATH placeholder receives the file path, which the entry's command and
					// parameters expand into an argument list.
					Placeholders.PATH.fill(path4.toString(), map);
					final Function<String, String> mapFunction = ListUtils.mapFunction(map);
					Object command;
					try {
						command = Arrays.asList(entry.expand(mapFunction));
					}
					catch (IOException e2) {
						final String command2 = entry.getCommand();
						final String parameters = entry.getParameters();
						OpenFileAction.LOG.error("Failed to parse open command line:\ncommand: " + command2
							+ "\nparameters: " + parameters, e2);
						MessageDialogs.showMessage(null, "Open",
							"Failed to parse the command to open the file.",
							"The command\n\n" + command2 + "\n" + parameters
								+ "\n\nCould not be parsed. Details: " + e2.getMessage(),
							false, owner, new WidgetType[0]);
						return;
					}
					// The joined string serves only the log and the error text; the launcher gets
					// the list itself.
					final String joinCommand = FileUtil.joinCommand((Iterable<? extends String>)command);
					try {
						OpenFileAction.LOG.info("Invoking command: " + joinCommand);
						final ProcessLauncher launcher = new ProcessLauncher((List<String>)command,
							this.executor);
						// The tool starts in the folder shown in the pane, not in the program's
						// working folder.
						launcher.setWorkingDirectory(loc.getPath());
						launcher.start();
					}
					catch (LaunchException dv) {
						OpenFileAction.LOG.error("Failed to open", dv);
						MessageDialogs.showMessage(
							null, "Open", "Failed to open the file.", "The command\n\n" + joinCommand
								+ "\n\nfailed to execute. Details: " + dv.getMessage(),
							false, owner, new WidgetType[0]);
					}
				});
				return;
			}
			// Reached only for a local file with no opener and no tool.
			Dialogs.create(null, "Open", "No tool found for the file '" + row.getName() + "'.",
				"There was no tool available for that file.", false, owner)
				.show(DefaultHandler.DEFAULT);
		}
	}

	// Follows the "gitdir:" reference of a .git file to the directory it points to.
	private void followGitFile(final Path path, final ValueCallback<String, Path> callback)
	{
		String content;
		try {
			content = Files.readString(path);
		}
		catch (IOException e) {
			OpenFileAction.LOG.warn("Failed to read " + path, (Throwable)e);
			callback.onError("Failed to read the file.");
			return;
		}
		OpenFileAction.LOG.info("handle " + path + ": " + content);
		// The whole content must be one 'gitdir:' line with optional spaces and trailing line
		// breaks; for example, 'gitdir: ../.git/modules/x' followed by a newline captures
		// '../.git/modules/x'.
		final Matcher matcher = Pattern.compile("gitdir: *([^\\r\\n]*) *[\\r\\n]*").matcher(content);
		if (!matcher.matches() || matcher.groupCount() != 1) {
			callback.onError("The file contains unsupported content:\n\n" + content);
			return;
		}
		final String group = matcher.group(1);
		final Path inward = PathUtils.toPath(group);
		if (inward == null) {
			callback.onError("Invalid path: " + group);
			return;
		}
		final Path realPath;
		try {
			// A relative target is resolved against the .git file's folder; toRealPath makes it
			// absolute and fails if it doesn't exist.
			realPath = path.resolveSibling(inward).toRealPath(LinkOption.NOFOLLOW_LINKS);
		}
		catch (IOException e2) {
			OpenFileAction.LOG.warn("Could not resolve path " + group, (Throwable)e2);
			callback.onError("Could not resolve the path " + group);
			return;
		}
		if (!Files.isDirectory(realPath, LinkOption.NOFOLLOW_LINKS)) {
			callback.onError("The determined target\n" + realPath + "\nis no directory.");
			return;
		}
		callback.onResult(realPath);
	}
}
