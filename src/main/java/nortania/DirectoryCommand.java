/*
 * Menu action that clears the history: after the user confirms a dialog, it removes the compare
 * entries the filter returns and then every merge entry; a declined dialog leaves the history
 * untouched.
 */
package nortania;

import org.jetbrains.annotations.NotNull;

/**
	Clears the history of compared and merged files and directories, after asking.
*/
public final class DirectoryCommand extends AbstractAction
{
	private final History history;
	private final DialogOwner owner;

	public DirectoryCommand(@NotNull DirectoryCompareSettings directoryOptions, @NotNull TextViewSettings fileOptions,
		@NotNull History history, @NotNull DialogOwner owner)
	{
		super("Clear History...");
		this.history = history;
		this.owner = owner;
	}

	@NotNull
	public static AbstractAction create(@NotNull DirectoryCompareSettings directoryOptions, @NotNull TextViewSettings fileOptions,
		@NotNull History history, @NotNull DialogOwner owner)
	{
		return new DirectoryCommand(directoryOptions, fileOptions, history, owner);
	}

	@Override
	protected void execute()
	{
		if (!Dialogs2.confirm("clearHistory", "Clear History", "Forget the recently compared and merged files and directories?",
			null, "Clear", true, owner))
			return;
		// Compare entries are chosen with both filter flags true, merge entries are taken whole,
		// and each set is handed back to its own remove call.
		history.removeCompareEntries(history.filterCompareEntries(true, true));
		history.removeMergeEntries(history.getMergeEntries());
	}
}
