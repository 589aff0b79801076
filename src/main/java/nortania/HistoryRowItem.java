package nortania;

import org.jetbrains.annotations.NotNull;

/**	A menu item for a recent merge: puts its three files into the dialog.	*/
final class HistoryRowItem extends AbstractAction
{
	private final HistoryControllerBaseV2 owner;
	private final MergeEntry row;

	HistoryRowItem(@NotNull HistoryControllerBaseV2 owner, @NotNull MergeEntry row)
	{
		this.owner = owner;
		this.row = row;
	}

	@Override
	protected void execute()
	{
		owner.showResult(PathUtils.toDisplayString(row.getLeft()), PathUtils.toDisplayString(row.getRight()), PathUtils.toDisplayString(row.getMerge()), true);
	}
}
