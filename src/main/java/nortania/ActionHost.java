package nortania;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**	The host of the pane actions that open dialogs (rename, set time, properties): a {@link TaskRunner} with history.	*/
public final class ActionHost implements ItemBuilder
{
	@NotNull
	private final TaskRunner runner;
	/**	Entered values per dialog key, latest first.	*/
	private final Map<String, List<String>> history = new HashMap<>();

	public ActionHost(@NotNull TaskRunner runner)
	{
		this.runner = runner;
	}

	@NotNull
	public BrowseMode getOwner()
	{
		return runner.getOwner();
	}

	@NotNull
	public Map<String, List<String>> getHistory()
	{
		return history;
	}

	public void runAsync(@NotNull Runnable job)
	{
		runner.submit(job);
	}

	public void runTask(@NotNull String title, @NotNull OperationContext operation, @NotNull ProgressTask task)
	{
		runner.run(title, task);
	}

	@NotNull
	public ErrorHandler createErrorHandler(@NotNull String title, @NotNull OperationContext operation)
	{
		return runner.createErrorHandler(title, null);
	}

	/**	The pane actions run from menus only: a toolbar shows none of them.	*/
	@Nullable
	@Override
	public AbstractAction createAction(@NotNull ActionId id)
	{
		return null;
	}
}
