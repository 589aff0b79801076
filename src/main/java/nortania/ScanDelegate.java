/*
 * Serves as the ScanTarget of a LocalFile: it reads that file's path and label and expands the
 * chosen sources through it before copying with StreamCopier.
 */
package nortania;

import java.nio.file.Path;
import java.util.Set;

import org.jetbrains.annotations.NotNull;

class ScanDelegate implements ScanTarget {
    final LocalFile owner;

    ScanDelegate(LocalFile owner) {
        this.owner = owner;
    }

    @Override
    public Path getPath() {
        return owner.path;
    }

    @Override
    @NotNull
    public String getName() {
        return owner.getLabel();
    }

    @Override
    public boolean scanTree(Set paths, Path target, boolean preserveTimes, FileOperations fileOps, ProgressMonitor2 progress, CancelCheck cancel, ErrorHandler errs) {
        // Copies into a folder: the paths are expanded, a FileCopier does the writing with or
        // without times, and the root RootResolver derives from the sources and target is passed
        // to copyAll.
        Set newSources = owner.expand(paths);

        FileCopier copier = new FileCopier(target, fileOps, progress, cancel, errs);
        copier.setPreserveTimes(preserveTimes);

        Path commonRoot = RootResolver.resolve(newSources, target);
        return StreamCopier.copyAll(newSources, commonRoot, copier, cancel, errs);
    }

    @Override
    public boolean scanItems(Set sources, CopyTarget target, ProgressMonitor2 progress, CancelCheck cancel, ErrorHandler errs) {
        // Same expansion, but entries go to the given CopyTarget with a null common root.
        Set newSources = owner.expand(sources);
        return StreamCopier.copyAll(newSources, null, target, cancel, errs);
    }
}
