/*
 * A menu action that gathers the history's compare entries, then its merge entries, one
 * description per line, and shows them in an info dialog.
 */
package nortania;

import org.jetbrains.annotations.NotNull;

/**
	Lists the recently compared and merged files and directories.
*/
public final class RecentFilesAction extends AbstractAction
{
	private final History history;
	private final DialogOwner owner;

	private RecentFilesAction(@NotNull History history, @NotNull DialogOwner owner)
	{
		super("Recent Compares...");
		this.history = history;
		this.owner = owner;
	}

	@NotNull
	public static AbstractAction create(@NotNull History history, @NotNull DialogOwner owner)
	{
		// Callers get it only through create, typed as AbstractAction.
		return new RecentFilesAction(history, owner);
	}

	@Override
	protected void execute()
	{
		final StringBuilder text = new StringBuilder();
		for (CompareEntry entry : history.filterCompareEntries(true, true))
			text.append(entry.describe()).append('\n');
		for (MergeEntry entry : history.getMergeEntries())
			text.append(entry.describe()).append('\n');
		// An empty builder picks the nothing-yet heading; strip drops the newline after the last
		// entry.
		Dialogs2.showInfo("recentCompares", getLabel(), text.length() > 0 ? "Recently compared and merged:" : "Nothing was compared yet.",
			text.toString().strip(), false, owner);
	}
}
