/*
 * Writes zip archives with java.util.zip, supplying the directory and file hooks that the
 * ArchiveWriter base calls from writeEntries. writeArchive must open zipOut before any hook runs.
 */
package nortania;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.attribute.FileTime;
import java.nio.file.attribute.PosixFilePermission;
import java.util.Set;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Writes zip archive files.
 */
class ZipWriter extends ArchiveWriter {
  
  private ZipOutputStream zipOut;
  
  /**
   * @param files     The files that will be packed.
   * @param progress  A task handler for updating the progress bar.
   * @param errors    A handler for reporting errors.
   */
  public ZipWriter(FileSet files, ProgressMonitor2 progress, ErrorHandler errors) {
    super(files, progress, errors);
  }

  @Override
  protected void addDirectoryEntry(String relativePath, FileTime time, Set<PosixFilePermission> permissions) throws IOException {
    ZipEntry entry = new ZipEntry(relativePath);
    entry.setLastModifiedTime(time);
    zipOut.putNextEntry(entry);
    zipOut.closeEntry();
  }

  @Override
  protected void addFileEntry(Path file, String relativePath, EntryInfo info) throws IOException {
    ZipEntry entry = new ZipEntry(relativePath);
    entry.setLastModifiedTime(info.modifiedTime());
    entry.setSize(info.size());
    zipOut.putNextEntry(entry);
    copy(file, zipOut);
    zipOut.flush();
    zipOut.closeEntry();
  }

  @Override
  public boolean writeArchive(Path zipPath, FileOperations sink, CancelCheck cancelTask) {
    OutputStream out = sink.newOutputStream(zipPath);
    zipOut = new ZipOutputStream(out);
    // Stays false if writeEntries throws, so that path also takes the failure branch below.
    boolean success = false;
    try {
      success = writeEntries(cancelTask);
      return success;
    } finally {
      try {
        // Only a successful run closes zipOut, which writes the zip central directory; otherwise
        // just the raw stream is closed and the file is left without it.
        if (success) {
          zipOut.close();
        } else {
          out.close();
        }
      } catch (IOException ex) {
        // A close error is logged and kept in writeFailure; the value already returned is not
        // changed.
        ArchiveSupport.logger.error("Failed to close archive " + zipPath, ex);
        writeFailure = ex;
      }
    }
  }

}
