package nortania;

import java.nio.file.Path;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**	Shows files in the file manager (e.g. a find result).	*/
public final class Explorer
{
	@NotNull
	private final Navigator navigator;

	public Explorer(@NotNull Navigator navigator)
	{
		this.navigator = navigator;
	}

	@NotNull
	public Explorer getFileActions()
	{
		return this;
	}

	/**	Shows the file's directory with the file selected, then runs the follow-up (if any).	*/
	public void reveal(@NotNull Path path, @NotNull Object guard, @NotNull DialogOwner owner, @Nullable Runnable then)
	{
		UiThread.execute(() ->
		{
			navigator.navigate(path, true);
			if (then != null)
				then.run();
		}, guard);
	}
}
