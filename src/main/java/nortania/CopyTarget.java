package nortania;

import java.io.InputStream;
import java.nio.file.Path;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**	Receives the entries of a copy (e.g. {@link FileCopier}); false or {@link CopyResult#ABORT} stops the copy.	*/
public interface CopyTarget
{
	void setTotalCount(int dirCount, int fileCount);

	boolean createDirectory(@NotNull ArchivePath path, @Nullable EntryInfo info);

	@NotNull
	CopyResult copyFile(@NotNull InputStream is, @NotNull ArchivePath entryPath, @Nullable Path filePath, long length,
		@Nullable EntryInfo entry);

	boolean createSymlink(@NotNull ArchivePath entryPath, @NotNull Path target, @Nullable EntryInfo entry,
		@Nullable Path filePath);

	boolean createSymlinkToEntry(@NotNull ArchivePath entryPath, @NotNull ArchivePath targetPath,
		@Nullable EntryInfo entry);
}
