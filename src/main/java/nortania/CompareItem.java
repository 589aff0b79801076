package nortania;

import java.nio.file.Files;
import java.nio.file.Path;

import org.jetbrains.annotations.Nullable;

/**	The item a compare view shows, as context of its actions; {@link #invalidate()} tells them that it changed.	*/
public class CompareItem extends ContextNotifier
{
	@Nullable
	private Path path;

	public void setPath(@Nullable Path path)
	{
		this.path = path;
		invalidate();
	}

	public boolean isDirectory()
	{
		return path != null && Files.isDirectory(path);
	}

	public void invalidate()
	{
		notifyListeners();
	}
}
