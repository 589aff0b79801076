/*
 * Offers a welcome-window choice for comparing two directories and remembers the last pair in the
 * settings cache under two keys. createContents must run first: it stores the OK action and builds
 * the history controller that setHistory and refreshHistory call. openSelected writes the pair,
 * and hasSession and defaultControl read it back to preselect it. Picking a history entry goes
 * through showResult to show.
 */
package nortania;

import java.nio.file.Path;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;

import com.miratra.nortania.NortaNiaApp;

/**
	The welcome window's choice "Compare Directories", preselected with the last compared directories if any.
*/
public final class DirectoryTab extends WelcomeTab
{
	private static final String LEFT_KEY = "welcome.directoryCompare.left";
	private static final String RIGHT_KEY = "welcome.directoryCompare.right";

	private final SettingsCache sessionStore;
	private AbstractAction okAction;
	private History history;
	private HistoryControllerBase controller;

	public DirectoryTab(@NotNull SettingsCache sessionStore, @NotNull DialogOwner owner)
	{
		super(owner);
		this.sessionStore = sessionStore;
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

	/**	Whether directories were compared before (they are offered again), as long as the history holds them.	*/
	public boolean hasSession()
	{
		final String left = sessionStore.get(LEFT_KEY), right = sessionStore.get(RIGHT_KEY);
		// Stored paths are made absolute and normalized before the lookup, so they compare equal
		// to the history's entries. If either key is missing, the result is false.
		return left != null && right != null && history.filterCompareEntries(false, true)
			.contains(new CompareEntry(Path.of(left).toAbsolutePath().normalize(), Path.of(right).toAbsolutePath().normalize(), true));
	}

	@NotNull
	public Control createContents(@NotNull RadioOptionGroup group, @NotNull AbstractAction okAction, @NotNull Composite parent)
	{
		this.okAction = okAction;
		controller = new HistoryControllerBase(false, true, parent.getShell())
		{
			@Override
			protected void showResult(String left, String right, boolean directory, boolean fromHistory)
			{
				show(fromHistory, FileUtil.toPath(left), FileUtil.toPath(right));
			}
		};
		historyMenu = controller.getHistory();
		final Control control = build("Compare Directories", true, group, null, parent, "Left:", "Right:");
		// Re-checks whether OK is enabled each time the radio selection changes.
		group.addListener(this::refreshActive);
		return control;
	}

	public void addTo(@NotNull ControlVisitor visitor)
	{
		register(visitor);
	}

	@NotNull
	@Override
	public Control defaultControl()
	{
		return select(Path.of(sessionStore.get(LEFT_KEY)), Path.of(sessionStore.get(RIGHT_KEY)));
	}

	/**	OK needs both directories while this choice is selected.	*/
	public void refreshActive()
	{
		// While another choice is active, OK stays enabled. While this one is active, both fields
		// need a path: with only Left filled, field 1 returns null and OK is disabled.
		okAction.setEnabled(!isActive() || fields.get(0).getPath() != null && fields.get(1).getPath() != null);
	}

	public void openSelected(@NotNull WelcomePage page, @NotNull NortaNiaApp app) throws CommandException
	{
		final Path[] paths = getPaths();
		// The pair is saved before the window opens, so hasSession and defaultControl offer it
		// next time.
		sessionStore.put(LEFT_KEY, paths[0].toString());
		sessionStore.put(RIGHT_KEY, paths[1].toString());
		DirectoryCompareWindow.open(app, paths[0], paths[1]);
		page.disposeLifecycle();
	}
}
