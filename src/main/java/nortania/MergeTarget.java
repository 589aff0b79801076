package nortania;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

/**	Where a compare view goes after its contents were computed again, and how to compute them again.	*/
public final class MergeTarget
{
	/**	The position kept on refresh.	*/
	public enum Keep
	{
		NONE, PRESERVE, FIRST_CHANGE
	}

	@NotNull
	private Keep keep = Keep.PRESERVE;
	private boolean scroll;
	@NotNull
	private Runnable reloadAction = () -> {};
	private final List<TextUpdater> statusListeners = new ArrayList<>();

	public void keepNone()
	{
		keep = Keep.NONE;
	}

	public void keepPreserve()
	{
		keep = Keep.PRESERVE;
	}

	/**	Go to the first change; {@code scroll} also scrolls the other views along.	*/
	public void keepToFirstChange(boolean scroll)
	{
		keep = Keep.FIRST_CHANGE;
		this.scroll = scroll;
	}

	@NotNull
	public Keep getKeep()
	{
		return keep;
	}

	public void setReloadAction(@NotNull Runnable reloadAction)
	{
		this.reloadAction = reloadAction;
	}

	/**	Where the status texts of the compare go (a status bar adds its text updaters).	*/
	@NotNull
	public List<TextUpdater> getStatusListeners()
	{
		return statusListeners;
	}

	/**	Shows the texts, the first in the first status listener, the second in the second, and so on.	*/
	public void showStatus(@NotNull String... texts)
	{
		for (int i = 0; i < statusListeners.size() && i < texts.length; i++)
			statusListeners.get(i).setText(texts[i]);
	}

	/**	Computes the comparison again (e.g. after an external tool changed the files).	*/
	public void reload()
	{
		reloadAction.run();
	}
}
