/*
 * A menu action holding one stored compare entry; when performed, it has the controller show that
 * compare's result again, from the entry's left and right paths and its directory flag.
 */
package nortania;

import org.jetbrains.annotations.NotNull;

/**	History menu entry: shows its compare again.	*/
final class HistoryEntryItem extends AbstractAction
{
	// Fields ----------------------------------------------------------------------------------------------------------
	private final HistoryControllerBase controller;
	private final CompareEntry entry;

	// Constructor -----------------------------------------------------------------------------------------------------
	HistoryEntryItem(@NotNull HistoryControllerBase controller, @NotNull CompareEntry entry)
	{
		this.controller = controller;
		this.entry = entry;
	}

	// Behaviour -------------------------------------------------------------------------------------------------------
	@Override
	protected void perform()
	{
		// Both paths are turned into display strings before the call, and the last argument is
		// always true, whichever entry this item holds.
		controller.showResult(PathUtils.toDisplayString(entry.getLeft()), PathUtils.toDisplayString(entry.getRight()),
			entry.isDirectory(), true);
	}
}
