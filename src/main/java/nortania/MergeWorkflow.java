package nortania;

import org.jetbrains.annotations.NotNull;

/**	The merge history of the new-merge dialog: a chosen entry fills the dialog's file fields.	*/
final class MergeWorkflow extends HistoryControllerBaseV2
{
	private final NewFileMergeDialog dialog;

	MergeWorkflow(@NotNull NewFileMergeDialog dialog)
	{
		this.dialog = dialog;
	}

	@Override
	protected void showResult(String left, String right, String merge, boolean fromHistory)
	{
		dialog.leftFileChooser.setPath(FileUtil.toPath(left));
		dialog.rightFileChooser.setPath(FileUtil.toPath(right));
		dialog.baseFileChooser.setPath(FileUtil.toPath(merge));
		dialog.baseFileChooser.getEditor().fireChange();
	}
}
