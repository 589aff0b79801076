/*
 * Acts on the answer to "save changes?" before one pane of a merge is reloaded from another file.
 * YES saves the pane and continues from the save's callback. NO continues at once, and any other
 * answer does nothing. To continue, an open dialog is shown in the current file's folder, and all
 * three files are applied again with only the chosen side replaced.
 */
package nortania;

import java.nio.file.Path;
import java.util.function.IntConsumer;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.FileDialog;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**	Opens another file into one pane of a merge, after the answer to "save changes?" (Save, Discard; Cancel stops).	*/
final class OpenSideAction implements IntConsumer
{
	private final MergePanel panel;
	private final PaneSide side;
	@Nullable
	private final Path path;
	private final CompareSource file;

	OpenSideAction(@NotNull MergePanel panel, @NotNull PaneSide side, @Nullable Path path, @NotNull CompareSource file)
	{
		this.panel = panel;
		this.side = side;
		this.path = path;
		this.file = file;
	}

	@Override
	public void accept(int option)
	{
		if (option == CompletionTask2.YES)
			SaveRemainingAction.write(panel, side, new Callback2()
			{
				@Override
				public void run()
				{
					proceed();
				}
			});
		else if (option == CompletionTask2.NO)
			proceed();
	}

	/**	Asks for the file and merges again with it.	*/
	public void proceed()
	{
		final FileDialog dialog = new FileDialog(panel.getSession().getShell(), SWT.OPEN);
		dialog.setText("Open");
		// getParent is null for a path without a folder; the dialog then keeps its default folder.
		if (path != null && path.getParent() != null)
			dialog.setFilterPath(path.getParent().toString());
		final String selected = dialog.open();
		// A cancelled dialog returns null and the panes stay unchanged.
		if (selected == null)
			return;
		final CompareSource chosen = new CompareSource(Path.of(selected), file);
		// Example: for side Right, the left and merge panes keep their current files and only the
		// right pane gets the chosen source.
		panel.applyFiles(side == PaneSide.Left ? chosen : panel.getLeftFile(), side == PaneSide.Right ? chosen : panel.getRightFile(), side == PaneSide.Merge ? chosen : panel.getMergeFile());
	}
}
