package nortania;

import java.nio.file.Path;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import com.miratra.nortania.NortaNiaApp;

/**
	The welcome window's choice "Merge Files": left, right and base (merged) file.
*/
public final class MergeTab extends WelcomeTab
{
	private History history;
	private HistoryControllerBaseV2 controller;

	public MergeTab(@NotNull DialogOwner owner)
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
		controller = new HistoryControllerBaseV2()
		{
			@Override
			protected void showResult(String left, String right, String merge, boolean fromHistory)
			{
				show(fromHistory, FileUtil.toPath(left), FileUtil.toPath(right), FileUtil.toPath(merge));
			}
		};
		historyMenu = controller.getHistory();
		return build("Merge Files", false, group, visitor, parent, "Left:", "Right:", "Base/Merged:");
	}

	@NotNull
	public Control open(@NotNull Path left, @Nullable Path right, @Nullable Path base)
	{
		return select(left, right, base);
	}

	/**	Offers the files last merged with the chosen left file.	*/
	public void refresh()
	{
		final Path left = fields.get(0).getPath();
		if (!leftEdited() || history == null || left == null || fields.get(1).getPath() != null)
			return;
		for (MergeEntry entry : history.getMergeEntries())
			if (left.equals(entry.getLeft()))
			{
				fields.get(1).setPath(entry.getRight());
				fields.get(2).setPath(entry.getMerge());
				return;
			}
	}

	public void openSelected(@NotNull WelcomePage page, @NotNull NortaNiaApp app) throws CommandException
	{
		final Path[] paths = getPaths();
		if (MergeWindow.open(app, paths[0], paths[1], paths[2]) != null) // a refused side keeps the welcome window
			page.disposeLifecycle();
	}
}
