package nortania;

import java.nio.file.Path;

import org.jetbrains.annotations.NotNull;

/**	After the left side was saved: saves the modified right and merged files, then goes on.	*/
final class SaveRemainingAction extends Callback2
{
	private final MergePanel panel;
	private final Callback2 next;

	SaveRemainingAction(@NotNull MergePanel panel, @NotNull Callback2 next)
	{
		this.panel = panel;
		this.next = next;
	}

	@Override
	public void run()
	{
		write(panel, PaneSide.Right, new Callback2()
		{
			@Override
			public void run()
			{
				write(panel, PaneSide.Merge, next);
			}

			@Override
			public void cancel()
			{
				next.cancel();
			}
		});
	}

	@Override
	public void cancel()
	{
		next.cancel();
	}

	/**	Writes the side's text to its file when it was modified, then goes on.	*/
	static void write(@NotNull MergePanel panel, @NotNull PaneSide side, @NotNull Callback2 next)
	{
		final MergeContext view = panel.getView();
		final DocumentState state = side == PaneSide.Left ? panel.getLeftModified() : side == PaneSide.Right ? panel.getRightModified() : panel.getMergeModified();
		if (!state.isModified())
		{
			next.run();
			return;
		}
		final CompareSource file = side == PaneSide.Left ? panel.getLeftFile() : side == PaneSide.Right ? panel.getRightFile() : panel.getMergeFile();
		final EditorDocument document = side == PaneSide.Left ? view.getLeftDocument() : side == PaneSide.Right ? view.getRightDocument() : view.getMergeDocument();
		file.write(document.getLines(), panel.getSession(), new WriteCallback(panel, state, next), side == PaneSide.Merge ? new Path[] {panel.getLeftFile().getPath(), panel.getRightFile().getPath()} : new Path[0]); // as Save writes it
	}
}
