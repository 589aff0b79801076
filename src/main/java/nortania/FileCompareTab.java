package nortania;

import java.nio.file.Files;
import java.nio.file.InvalidPathException;
import java.nio.file.Path;

import org.eclipse.swt.dnd.Clipboard;
import org.eclipse.swt.dnd.TextTransfer;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.jetbrains.annotations.NotNull;

import com.miratra.nortania.NortaNiaApp;

/**
	The welcome window's choice "Compare Files": a left and a right file.
*/
public final class FileCompareTab extends WelcomeTab
{
	private History history;
	private HistoryControllerBase controller;

	public FileCompareTab(@NotNull DialogOwner owner)
	{
		super(owner);
	}

	public void setHistory(@NotNull History history)
	{
		this.history = history;
		controller.refresh(history, true);
	}

	/**	Shows the history's current entries in the menu, after it was cleared.	*/
	public void refreshHistory()
	{
		controller.refresh(history, false);
	}

	@NotNull
	public Control createContents(@NotNull RadioOptionGroup group, @NotNull ControlSpacing spacing, @NotNull ControlVisitor visitor, @NotNull Composite parent)
	{
		controller = new HistoryControllerBase(true, false, parent.getShell())
		{
			@Override
			protected void showResult(String left, String right, boolean directory, boolean fromHistory)
			{
				show(fromHistory, FileUtil.toPath(left), FileUtil.toPath(right));
			}
		};
		historyMenu = controller.getHistory();
		return build("Compare Files", false, group, visitor, parent, "Left:", "Right:");
	}

	/**	Selects this choice with the left file; a file path on the clipboard is offered as right file.	*/
	@NotNull
	public Control open(@NotNull Path left, @NotNull Display display)
	{
		final Clipboard clipboard = new Clipboard(display);
		Path right = null;
		try
		{
			if (clipboard.getContents(TextTransfer.getInstance()) instanceof String text && !text.isBlank())
				right = Path.of(text.strip());
		}
		catch (InvalidPathException ignored)
		{
		}
		finally
		{
			clipboard.dispose();
		}
		return select(left, right != null && Files.isRegularFile(right) && !right.equals(left) ? right : null);
	}

	/**	Offers the right file last compared with the chosen left file.	*/
	public void refresh()
	{
		final Path left = fields.get(0).getPath();
		if (!leftEdited() || history == null || left == null || fields.get(1).getPath() != null)
			return;
		for (CompareEntry entry : history.filterCompareEntries(true, false))
			if (left.equals(entry.getLeft()))
			{
				fields.get(1).setPath(entry.getRight());
				return;
			}
	}

	public void openSelected(@NotNull WelcomePage page, @NotNull NortaNiaApp app) throws CommandException
	{
		final Path[] paths = getPaths();
		FileCompareWindow.open(app, paths[0], FileEncoding.defaultEncoding(), paths[1], FileEncoding.defaultEncoding(), page.getShellTracker(), page::disposeLifecycle);
	}
}
