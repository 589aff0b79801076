/*
 * Dialog that asks for two files or two directories, chosen by the flag, and keeps them for the
 * caller after OK. Each path field is registered with the dialog itself as its check, so an empty
 * path or one of the wrong kind fails with a message. A history controller can fill both fields
 * from an earlier pair, and its History button goes into the button area ahead of the standard
 * buttons. The paths are copied when the selection is captured, so the getters return them only
 * after that.
 */
package nortania;

import java.nio.file.Files;
import java.nio.file.Path;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;

/**
	Asks for the two files, or the two directories, of a new compare; its History button offers the pairs compared
	before, and the latest is filled in.
*/
final class NewCompareDialog extends MergeDialogBase implements EditorValidator
{
	/**
	 * Picks file or directory mode for the title, the fields, the check and the history
	 * controller.
	 */
	private final boolean directories;
	private final History history;
	private PathField2 leftField;
	private PathField2 rightField;
	private HistoryControllerBase historyController;
	private Path leftPath;
	private Path rightPath;

	NewCompareDialog(boolean directories, @NotNull History history, @NotNull DialogOwner owner)
	{
		super(2160, directories ? "fcNewDirectoryCompare" : "fcNewFileCompare", directories ? "New Directory Compare" : "New File Compare",
			directories ? "Select the directories to compare." : "Select the files to compare.", owner);
		this.directories = directories;
		this.history = history;
		getFinishButton().setText("Compare");
	}

	@Override
	protected @NotNull Control createContents(@NotNull Composite parent)
	{
		final Composite panel = ControlFactory.createPaintableComposite(parent);
		final String kind = directories ? "Directory" : "File";
		final FileChooserSettings settings = FileChooserSettings.create(null, null, UiStrings.selectFileTitle());
		leftField = directories ? new WelcomeTab.PathInput("Left " + kind, true, getOwner(), panel) : FileChooser.create("Left " + kind, settings, getOwner(), panel);
		rightField = directories ? new WelcomeTab.PathInput("Right " + kind, true, getOwner(), panel) : FileChooser.create("Right " + kind, settings, getOwner(), panel);
		for (PathField2 field : new PathField2[] {leftField, rightField})
		{
			// Both fields start empty; the history refresh below may then fill them.
			field.setPath(null);
			getEditorRegistry().registerCheckingEditor(field.getEditor(), this);
			field.addListener(changeListener);
		}
		final FormBuilder form = FormBuilder.create(panel);
		form.add(leftField);
		form.nextLine();
		form.add(rightField);
		historyController = new HistoryControllerBase(!directories, directories, parent.getShell())
		{
			@Override
			protected void showResult(String left, String right, boolean directory, boolean fromHistory)
			{
				// A pair picked from history replaces both fields; the directory flag and
				// fromHistory are not used here.
				leftField.setPath(FileUtil.toPath(left));
				rightField.setPath(FileUtil.toPath(right));
			}
		};
		historyController.refresh(history, true);
		return panel;
	}

	@Override
	public void checkEditor(@NotNull Editor editor) throws MergeValidationException
	{
		// The editor is matched by identity: the left editor checks the left field, and any other
		// editor checks the right one.
		final Path path = (editor == leftField.getEditor() ? leftField : rightField).getExpandedPath();
		// A path that does not exist fails, and so does a file in directory mode or a directory in
		// file mode.
		if (path == null || !(directories ? Files.isDirectory(path) : Files.isRegularFile(path)))
			throw new MergeValidationException(directories ? "Please choose two existing directories." : "Please choose two existing files.");
	}

	@Override
	protected void addPages(@NotNull ButtonArea buttonArea)
	{
		buttonArea.add(historyController.getHistory(), ButtonKind.OTHER);
		super.addPages(buttonArea);
	}

	@Override
	protected void captureSelection()
	{
		// The expanded paths, as checkEditor judged them, are stored for getLeftPath and
		// getRightPath.
		leftPath = leftField.getExpandedPath();
		rightPath = rightField.getExpandedPath();
		super.captureSelection();
	}

	@NotNull
	Path getLeftPath()
	{
		// Set by captureSelection; until then it is null.
		return leftPath;
	}

	@NotNull
	Path getRightPath()
	{
		return rightPath;
	}
}
