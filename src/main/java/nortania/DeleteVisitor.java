/*
 * Deletes the entries a FileSet hands it: files as they arrive, and each directory on exit, after
 * its contents. Progress is reported after every attempt. Failures are logged and passed to the
 * ErrorHandler, and a false answer from it stops the visit.
 */
package nortania;

import java.io.IOException;
import java.nio.file.Path;

class DeleteVisitor extends FileSetVisitor {
    final int count;

    final int totalBytes;

    final ProgressMonitor2 progress;

    final FileDeleter deleter;

    final ErrorHandler errorHandler;

    /**
     * Progress denominator, count plus totalBytes; each deletion adds 1 to the numerator.
     */
    private final int total;

    private int deleted;

    DeleteVisitor(LocalFile deleteFrom, int count, int totalBytes, ProgressMonitor2 progress, FileDeleter deleter, ErrorHandler errorHandler) {
        this.count = count;
        this.totalBytes = totalBytes;
        this.progress = progress;
        this.deleter = deleter;
        this.errorHandler = errorHandler;

        this.total = count + totalBytes;
    }

    @Override
    public boolean visitFile(Path file, ArchivePath name, EntryInfo attr) {
        LocalFile.LOG.info("Deleting file " + file);
        progress.setText("Deleting " + file);
        try {
            deleter.deleteFile(file);
        } catch (IOException e) {
            LocalFile.LOG.warn("Deleting file failed " + file, e);
            boolean unread = e instanceof java.nio.file.DirectoryNotEmptyException && !java.nio.file.Files.isReadable(file); // a folder the scan could not read: why, not 'not empty'
            // Such a folder goes to onDirError with an AccessDeniedException; every other failure
            // goes to onFileError.
            if (!(unread ? errorHandler.onDirError(file, new java.nio.file.AccessDeniedException(file.toString())) : errorHandler.onFileError(file, e)))
                return false;
        }
        // Also reached when the handler chose to go on, so a failure the handler accepted still
        // advances progress.
        deleted++;
        progress.setProgress(deleted, total);
        return true;
    }

    /**
     * When the DirOut entry arrives, the folder's contents have already been visited, so it is
     * expected to be empty.
     */
    @Override
    public boolean exitDir(Path path) {
        LocalFile.LOG.info("Deleting dir " + path);
        progress.setText("Deleting " + path);
        try {
            deleter.deleteFile(path);
        } catch (IOException e) {
            LocalFile.LOG.warn("Deleting directory failed " + path, e);
            if (!errorHandler.onDirError(path, e))
                return false;
        }
        deleted++;
        progress.setProgress(deleted, total);
        return true;
    }
}
