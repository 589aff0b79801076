package nortania;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**	The images of a file pair the preview shows instead of a text diff.	*/
public record LoadResult(@Nullable FileSnapshot left, @Nullable FileSnapshot right, @NotNull ArchivePath path)
{
}
