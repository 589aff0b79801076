/*
 * Writes 7z archives with Commons Compress by filling in the entry hooks the ArchiveWriter base
 * calls from writeEntries. writeArchive opens the archive on the sink's write channel and sets up
 * the entry stream, and only then may the hooks run, since both rely on those fields. Each entry
 * is put, filled and closed before the next one starts.
 */
package nortania;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.attribute.FileTime;
import java.nio.file.attribute.PosixFilePermission;
import java.util.Set;

import lombok.SneakyThrows;
import org.apache.commons.compress.archivers.sevenz.SevenZArchiveEntry;
import org.apache.commons.compress.archivers.sevenz.SevenZOutputFile;

class SevenZWriter extends ArchiveWriter {
   
  SevenZOutputFile archive;

  private OutputStream entryStream;

  /**
   * @param files     The files that will be packed.
   * @param progress  A task handler for updating the progress bar.
   * @param errors    A handler for reporting errors.
   */
  public SevenZWriter(FileSet files, ProgressMonitor2 progress, ErrorHandler errors) {
    super(files, progress, errors);
  }

  @Override
  protected void addDirectoryEntry(String relativePath, FileTime time, Set<PosixFilePermission> permissions) throws IOException {
    SevenZArchiveEntry entry = new SevenZArchiveEntry();
    entry.setName(relativePath);
    entry.setDirectory(true);
    entry.setLastModifiedTime(time);
    archive.putArchiveEntry(entry);
    // A directory entry carries no data, so it is closed right after being put.
    archive.closeArchiveEntry();
  }

  @Override
  protected void addFileEntry(Path file, String relativePath, EntryInfo info) throws IOException {
    SevenZArchiveEntry entry = new SevenZArchiveEntry();
    entry.setName(relativePath);
    entry.setDirectory(false);
    entry.setLastModifiedTime(info.modifiedTime());
    entry.setSize(info.size());
    archive.putArchiveEntry(entry);
    // File bytes go through entryStream, built by writeArchive from this writer, between putting
    // and closing the entry.
    copy(file, entryStream);
    archive.closeArchiveEntry();
  } 
  
  /**
   * Lombok lets an IOException from opening the channel escape undeclared.
   */
  @SneakyThrows
  @Override
  public boolean writeArchive(Path output, FileOperations sink, CancelCheck cancelTask) {
    archive = new SevenZOutputFile(sink.newWriteChannel(output));
    entryStream = new SevenZEntryStream(this);
    try {
      return writeEntries(cancelTask);
    } finally {
      try {
        // A close failure is logged and kept in writeFailure; the result of writeEntries is still
        // returned.
        archive.close();
      } catch (IOException ex) {
        ArchiveSupport.logger.error("Failed to close archive " + output, ex);
        writeFailure = ex;
      }
     }
  }

}
