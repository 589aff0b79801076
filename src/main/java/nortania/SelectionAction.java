package nortania;

import org.jetbrains.annotations.NotNull;

/**	A pane action on the selection of a local directory.	*/
public abstract class SelectionAction extends FilteredJob
{
	private boolean requiresFile = true;

	protected SelectionAction(@NotNull SyncItem item)
	{
		super(item);
	}

	/**	Whether the action needs a local directory (else it also runs in archives and remote folders).	*/
	protected final void setRequiresFile(boolean requiresFile)
	{
		this.requiresFile = requiresFile;
	}

	protected final void setActionEnabled(boolean enabled)
	{
		setEnabled(enabled);
	}

	@Override
	protected boolean isEligible(@NotNull SyncItem item)
	{
		return super.isEligible(item) && (!requiresFile || item.getLocalFile() != null);
	}

	@Override
	protected final void performAction(@NotNull SyncItem item)
	{
		LocalFile localFile = item.getLocalFile();
		if (localFile != null)
			performOn(item, localFile);
	}

	protected abstract void performOn(@NotNull SyncItem item, @NotNull LocalFile localFile);
}
