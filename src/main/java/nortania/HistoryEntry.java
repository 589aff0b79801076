package nortania;

import org.jetbrains.annotations.NotNull;

/**	An open window in the application's {@link HistoryStore}.	*/
public final class HistoryEntry
{
	private final Object window;

	private HistoryEntry(@NotNull Object window)
	{
		this.window = window;
	}

	@NotNull
	public static HistoryEntry of(@NotNull Object window)
	{
		return new HistoryEntry(window);
	}

	@NotNull
	public Object getWindow()
	{
		return window;
	}

	/**	Adds the window's own menu command handlers; the windows registered so far have none.	*/
	public void accept(@NotNull HandlerRegistry registry)
	{
	}
}
