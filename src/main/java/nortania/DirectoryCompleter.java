/*
 * Completes typed text in the Any Directory field into a list of folders. The text is first
 * cleaned of a trailing line break, surrounding quotes and a leading '~', then split at its last
 * separator into an existing absolute parent folder and a lower-case name prefix. The result lists
 * the typed path itself when it exists, then the parent's subfolders that start with the prefix,
 * non-hidden ones first. Empty text lists the volumes instead. Choosing a DirectoryItem navigates
 * there, while choosing another PathItem puts its path into the field.
 */
package nortania;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.LinkOption;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Locale;
import java.util.function.Function;

import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.widgets.Event;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

final class DirectoryCompleter extends SplitComponent
{
	private final Navigator navigator;

	public DirectoryCompleter(Navigator shell_, SettingsStore2 historyStore_)
	{
		super("Any Directory", historyStore_);
		this.navigator = shell_;
	}

	@Override
	public void layoutItem(Object item, int width, int headerHeight, int itemHeight, int index, int dx,
		boolean grabX, Color foreground, Color background, Event event)
	{
		if (item instanceof PaneContent) {
			layoutPanes((PaneContent)item, width, headerHeight, itemHeight, dx, event);
		}
	}

	@Override
	protected void completeInput(String pattern, final CompletionCallback callback)
	{
		pattern = pattern.replaceFirst("[\r\n]+$", "");	// a path copied from a terminal ends with a line break, as the pane's Paste takes it
		if (pattern.length() > 1 && pattern.startsWith("\"") && pattern.endsWith("\""))	// a path copied with quotes around it, as the pane's Paste takes it
			pattern = pattern.substring(1, pattern.length() - 1);
		if (pattern.equals("~") || pattern.startsWith("~/") || pattern.startsWith("~" + File.separator))	// the home folder, as the command line takes it
			pattern = Config.USER_HOME + pattern.substring(1);
		// pathEnd is the later position of the two separator forms searched, or -1 when the text
		// has neither; the text up to and including it names the container.
		final int pathEnd = Math.max(pattern.lastIndexOf(File.separatorChar),
			pattern.lastIndexOf(47));
		// With no separator, empty text offers the volumes and any other bare word matches
		// nothing, since no container folder can be found.
		if (pathEnd < 0) {
			if (pattern.isEmpty()) {
				callback.complete(
					ListUtils.map(VolumeList.getVolumes(),
						(Function<VolumeInfo, Object>)(item -> new VolumeItem(item)),
						new ArrayList<Object>()),
					null);
			}
			else {
				callback.noMatches();
			}
			return;
		}

		final Path containerPath = PathUtils.toPath(pattern.substring(0, pathEnd + 1));
		// Relative paths are rejected, so the result never depends on the program's working
		// folder.
		if (containerPath == null || !containerPath.isAbsolute()
			|| !Files.isDirectory(containerPath))
		{
			callback.noMatches();
			return;
		}

		// Example: '/usr/lo' gives the container '/usr/' and the filter 'lo'.
		final String filter = pattern.substring(pathEnd + 1).toLowerCase(Locale.ROOT);
		final List<Object> result = new ArrayList<Object>();

		Path sofar = PathUtils.toPath((String)pattern);
		if (sofar != null && !Files.exists(sofar)) {	// a folder named not valid in the system's encoding, chosen as listed: found by its text
			final String text = sofar.toString();
			try (java.util.stream.Stream<Path> list = Files.list(containerPath)) {
				sofar = list.filter(child -> child.toString().equals(text)).findFirst().orElse(sofar);
			}
			catch (IOException e) {}
		}
		// The typed path itself is left out of the children, so it doesn't appear twice.
		List<FileItem> children = listChildren(containerPath, filter, sofar);

		if (sofar != null && Files.isDirectory(sofar)) {
			result.add(new DirectoryItem(sofar));
			// When no other sibling starts with the typed name, the list continues with the typed
			// folder's own subfolders instead.
			if (children.isEmpty()) {
				children = listChildren(sofar, "", null);
			}
		}
		else if (sofar != null && Files.exists(sofar, LinkOption.NOFOLLOW_LINKS)) {
			result.add(new DirectoryItem(sofar));	// a file (also a link to nothing, as listed): its folder, with the file selected
		}
		result.addAll(children);
		callback.complete(result, null);
	}

	@Override
	protected @Nullable Runnable createAction(Object item, final TextField editable)
	{
		if (item instanceof DirectoryItem) {
			final DirectoryItem fileItem = (DirectoryItem)item;
			return () -> this.navigator.navigate(fileItem.path, true);
		}
		if (item instanceof PathItem) {
			final PathItem pathItem = (PathItem)item;
			if (pathItem.path != null) {
				// A volume or file item only fills the field, with the caret at the end so
				// completion continues from there; returning null means nothing is navigated.
				editable.getEditableText().setText(pathItem.path);
				editable.getEditableText().setSelection(pathItem.path.length());
			}
			return null;
		}
		return null;
	}

	private @NotNull List<FileItem> listChildren(final Path containerPath, final String filter,
		final @Nullable Path sofar)
	{
		List<Path> children;
		try {
			children = FileUtil.listFileNames(containerPath);
		}
		catch (IOException e) {
			// An unreadable folder yields no completions rather than an error.
			return List.of();
		}

		children.remove(sofar);

		filterDirectories(filter, children);

		final List<FileItem> childItems = ListUtils.map(children,
			(Function<Path, FileItem>)(path -> new FileItem(path)), new ArrayList<FileItem>());

		// Non-hidden entries first, then natural name order.
		childItems.sort((path1, path2) -> {
			if (path1.hidden != path2.hidden) {
				return -NaturalOrder.compareBooleans(path1.hidden, path2.hidden);
			}
			return NaturalOrder.compareNatural(path1.name, path2.name);
		});

		return childItems;
	}

	private void filterDirectories(final String filter, final Collection<Path> children)
	{
		// Keeps only directories whose display name starts with the filter; the comparison ignores
		// case because the filter is already lower-cased.
		children.removeIf(path -> ! (
			Files.isDirectory(path) && matchesPrefix(path, filter)
			));
	}

	private boolean matchesPrefix(final Path path, final String filter)
	{
		// An empty filter, as after a trailing separator, matches every name.
		if (filter.length() > 0) {
			return PathUtils.displayName(path).toLowerCase(Locale.ROOT).startsWith(filter);
		}
		return true;
	}
}
