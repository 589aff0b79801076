package nortania;

import java.nio.file.Path;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**	A mounted file system: its root, label and free space.	*/
public record VolumeInfo(@NotNull Path path, @Nullable String label, long free, long total)
{
	@NotNull
	public Path getPath()
	{
		return path;
	}

	@Nullable
	public String getLabel()
	{
		return label;
	}

	public int getFreePercent()
	{
		return total > 0 ? (int)(100*free/total) : 0;
	}
}
