package nortania;

import java.nio.file.Path;
import java.util.Set;

import org.jetbrains.annotations.NotNull;

/**	The file system of a {@link Location}: copies selected entries out to a directory or a {@link CopyTarget}.	*/
public interface ScanTarget
{
	Path getPath();

	@NotNull
	String getName();

	boolean scanTree(Set paths, Path target, boolean preserveTimes, FileOperations fileOps, ProgressMonitor2 progress,
		CancelCheck cancel, ErrorHandler errs);

	boolean scanItems(Set sources, CopyTarget target, ProgressMonitor2 progress, CancelCheck cancel, ErrorHandler errs);
}
