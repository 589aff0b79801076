package nortania;

import org.jetbrains.annotations.NotNull;

/**	Saves the active pane; for the merged file that still has conflict blocks, asks first.	*/
final class MergeChangesPrompt
{
	final MergePanel panel;

	MergeChangesPrompt(@NotNull MergePanel panel)
	{
		this.panel = panel;
	}

	public void show()
	{
		final int conflicts = panel.getView().getConflicts().size();
		if (panel.getView().getActiveSide() != PaneSide.Merge || conflicts == 0)
		{
			panel.saveCurrent();
			return;
		}
		final MessageDialog dialog = new MessageDialog(null, "Save", "The merged file still has " + conflicts + " conflict(s).", "Save it anyway?", "Save", "Don't Save", true, panel.getSession());
		dialog.create();
		dialog.setCallback(new SaveCurrentTask(this));
	}
}
