package nortania;

import java.io.IOException;

import org.jetbrains.annotations.NotNull;

/**	A location on a remote host (SFTP): entries are changed through the connection instead of local paths.	*/
public abstract class ObjectLocation implements Location
{
	/**	The Unix mode bits of the entry.	*/
	public abstract int getMode(@NotNull ArchiveEntry2 entry) throws IOException;

	public abstract void setMode(@NotNull ArchiveEntry2 entry, int mode) throws IOException;

	/**	Renames the entry in this folder; failures go to the handler.	*/
	public abstract void renameItem(@NotNull ArchiveEntry2 entry, @NotNull String newName, @NotNull ErrorHandler errors);
}
