package nortania;

import java.nio.file.Path;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**	What the actions of a file-manager pane work on: its location, selection and focused entry.	*/
public final class SyncItem extends ContextNotifier
{
	// Fields ----------------------------------------------------------------------------------------------------------
	@NotNull
	private final Navigator navigator;
	@NotNull
	private final OperationContext operation;
	@Nullable
	private Location location;
	@NotNull
	private Set<ArchiveEntry2> selection = Collections.emptySet();
	@Nullable
	private ArchiveEntry2 entry;
	@Nullable
	private Path otherPath;
	@Nullable
	private FileFilter filter;
	private boolean busy;

	// Constructor -----------------------------------------------------------------------------------------------------
	public SyncItem(@NotNull Navigator navigator, @NotNull OperationContext operation)
	{
		this.navigator = navigator;
		this.operation = operation;
	}

	// Updating --------------------------------------------------------------------------------------------------------
	/**	Sets the pane's state and updates the actions.	*/
	public void update(@Nullable Location location, @NotNull Set<ArchiveEntry2> selection, @Nullable ArchiveEntry2 entry,
		boolean busy)
	{
		this.location = location;
		this.selection = new LinkedHashSet<>(selection);
		this.entry = entry != null && entry.isLink() && getCount() == 1 ? getSelection().iterator().next() : entry;	// ".." selected with one entry (Shift+Down from it): the commands act on that, not on the pane's folder
		this.busy = busy;
		notifyListeners();
	}

	/**	The directory of the other pane (target of pane-to-pane operations).	*/
	public void setOtherPath(@Nullable Path otherPath)
	{
		this.otherPath = otherPath;
	}

	/**	Exclude patterns: actions leave an excluded focused entry alone.	*/
	public void setFilter(@Nullable FileFilter filter)
	{
		this.filter = filter;
		notifyListeners();
	}

	// Accessing -------------------------------------------------------------------------------------------------------
	@Nullable
	public Location getLocation()
	{
		return location;
	}

	@Nullable
	public Location getTarget()
	{
		return location;
	}

	@Nullable
	public LocalFile getLocalFile()
	{
		return location instanceof LocalFile l ? l : null;
	}

	@Nullable
	public ArchiveEntry2 getEntry()
	{
		return entry;
	}

	/**	The selected entries without the ".." entry.	*/
	@NotNull
	public Set<ArchiveEntry2> getSelection()
	{
		Set<ArchiveEntry2> set = new LinkedHashSet<>(selection);
		set.removeIf(ArchiveEntry2::isLink);
		return set;
	}

	public int getCount()
	{
		return getSelection().size();
	}

	@NotNull
	public Navigator getNavigator()
	{
		return navigator;
	}

	@NotNull
	public OperationContext getOperation()
	{
		return operation;
	}

	public boolean isRemote()
	{
		return location instanceof RemoteLocation;
	}

	/**	Inside an archive: not writable.	*/
	public boolean isVirtual()
	{
		return location != null && !(location instanceof LocalFile) && !isRemote();
	}

	public boolean isBusy()
	{
		return busy;
	}

	/**	Nothing to act on while loading or while a dialog of the pane is open.	*/
	public boolean isSkipped()
	{
		return busy || location == null || operation.isBusy();
	}

	public boolean isExcluded()
	{
		return filter != null && entry != null && !entry.isLink() && filter.isExcluded(ArchivePath.of(entry.getName()), entry.getName());
	}

	/**	The focused entry; with the ".." entry (or none) the pane's directory.	*/
	@Nullable
	public Path getForwardSource()
	{
		final LocalFile local = getLocalFile();
		return local == null ? null : entry == null || entry.isLink() ? local.getPath() : local.resolvePath(entry);
	}

	/**	The same name in the other pane's directory (or that directory).	*/
	@Nullable
	public Path getForwardTarget()
	{
		return otherPath == null ? null : entry == null || entry.isLink() ? otherPath : otherPath.resolve(entry.getName());
	}

	@Nullable
	public Path getReverseSource()
	{
		return getForwardTarget();
	}

	@Nullable
	public Path getReverseTarget()
	{
		return getForwardSource();
	}
}
