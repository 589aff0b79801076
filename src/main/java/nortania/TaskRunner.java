package nortania;

import java.util.concurrent.Executor;

import org.eclipse.swt.widgets.Shell;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
	Runs file-manager operations in the background with a progress dialog; without context it is the base of
	continuations that subclasses run or cancel.
*/
public class TaskRunner
{
	// Fields ----------------------------------------------------------------------------------------------------------
	/**	The background threads of all file operations.	*/
	private static final Executor EXECUTOR = new DirectExecutor();
	@NotNull
	private final SettingsProvider settings;
	@Nullable
	private BrowseMode owner;

	// Constructor -----------------------------------------------------------------------------------------------------
	/**	A continuation.	*/
	public TaskRunner()
	{
		this(null, new SettingsProvider(null));
	}

	/**	An operation runner whose dialogs belong to the active window.	*/
	public TaskRunner(@NotNull AppContext context)
	{
		this(null, new SettingsProvider(null));
	}

	/**	@param	owner	The owner of the progress and error dialogs (null: the active window).	*/
	public TaskRunner(@Nullable BrowseMode owner, @NotNull SettingsProvider settings)
	{
		this.owner = owner;
		this.settings = settings;
	}

	// Continuation ----------------------------------------------------------------------------------------------------
	/**	Continues; subclasses do the work (the operation runner has nothing to continue).	*/
	public void run()
	{
	}

	/**	Gives up; subclasses undo or report (by default nothing).	*/
	public void cancel()
	{
	}

	// Operations ------------------------------------------------------------------------------------------------------
	@NotNull
	public BrowseMode getOwner()
	{
		if (owner == null)
			owner = BrowseMode.of(UiThread.getDialogRegistry().getDefaultOwner());
		return owner;
	}

	@NotNull
	public Shell getShell()
	{
		return getOwner().getShell();
	}

	@NotNull
	public Executor getExecutor()
	{
		return EXECUTOR;
	}

	/**	Runs the job off the UI thread.	*/
	public void submit(@NotNull Runnable job)
	{
		EXECUTOR.execute(job);
	}

	/**	Runs the task with a progress dialog over the pane; its result is applied on the UI thread.	*/
	public void submit(@NotNull String title, @Nullable Navigator navigator, @NotNull ProgressTask task)
	{
		ProgressRunner.launchWithControl(task, EXECUTOR, title, false, true, true,
			navigator != null ? navigator.getShell() : null, getOwner());
	}

	public void run(@NotNull String title, @NotNull ProgressTask task)
	{
		submit(title, null, task);
	}

	@NotNull
	public ErrorHandler createErrorHandler(@NotNull String title, @Nullable Navigator navigator)
	{
		return new FileErrorDialogs(title, navigator != null ? navigator.getShell() : null, settings, getOwner());
	}
}
