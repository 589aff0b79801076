package nortania;

import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.attribute.FileTime;
import java.nio.file.attribute.PosixFilePermission;
import java.text.DecimalFormat;
import java.util.Set;

import lombok.SneakyThrows;
import org.apache.commons.compress.archivers.tar.TarArchiveEntry;
import org.apache.commons.compress.archivers.tar.TarArchiveOutputStream;
import org.apache.commons.compress.archivers.tar.TarConstants;
import org.apache.commons.compress.compressors.gzip.GzipCompressorOutputStream;

/**
 * Writes tar.gz archive files.
 */
class TarWriter extends ArchiveWriter {
  
  private TarArchiveOutputStream tarOut;
  
  /**
   * @param files     The files that will be packed.
   * @param progress  A task handler for updating the progress bar.
   * @param errors    A handler for reporting errors.
   */
  public TarWriter(FileSet files, ProgressMonitor2 progress, ErrorHandler errors) {
    super(files, progress, errors);
  }
  
  @Override
  protected void addDirectoryEntry(String relativePath, FileTime time, Set<PosixFilePermission> permissions) throws IOException {
    TarArchiveEntry entry = new TarArchiveEntry(relativePath);
    entry.setModTime(time.toMillis());
    if (permissions != null) {
      entry.setMode(TarArchiveEntry.DEFAULT_DIR_MODE & ~0777 | PosixModes.toMode(permissions) & 0777);  // a private folder (rwx------) came out rwxr-xr-x, its files keeping theirs
    }
    tarOut.putArchiveEntry(entry);
    tarOut.closeArchiveEntry();
  }

  @Override
  protected void addFileEntry(Path file, String relativePath, EntryInfo info) throws IOException {
    if (info.isSymlink()) {
      Path target = Files.readSymbolicLink(file);
      TarArchiveEntry entry = new TarArchiveEntry(relativePath, TarConstants.LF_SYMLINK);
      entry.setLinkName(target.toString());
      entry.setModTime(info.modifiedTime().toMillis());
      Set permissions = info.permissions();
      if (permissions != null) {
        entry.setMode(PosixModes.toMode(permissions));
      }
      tarOut.putArchiveEntry(entry);
      tarOut.flush();
      tarOut.closeArchiveEntry();
    } else {
      long size = info.size();
      java.io.ByteArrayOutputStream text = new java.io.ByteArrayOutputStream();
      if (size <= 4096)
        copy(file, text);  // a /proc file tells 0 bytes and a /sys file 4096 but each holds its text: the header needs its length
      if (size > 8589934591L) {
        throw new IOException("Can't pack file " + file + " because the file is larger (" + DecimalFormat.getIntegerInstance().format(size) + ") than the tar file format supports (" + DecimalFormat.getIntegerInstance().format(8589934591L) + ").");
      }
      TarArchiveEntry entry = new TarArchiveEntry(relativePath);
      entry.setModTime(info.modifiedTime().toMillis());
      entry.setSize(size <= 4096 ? text.size() : size);
      Set permissions = info.permissions();
      if (permissions != null) {
        entry.setMode(PosixModes.toMode(permissions));
      }
      tarOut.putArchiveEntry(entry);
      long[] left = { size <= 4096 ? 0 : size };  // a file grown or shrunk while packed keeps the length its header tells, as GNU tar does (writing failed the archive)
      if (size <= 4096)
        text.writeTo(tarOut);
      else
        copy(file, new FilterOutputStream(tarOut) {
          @Override
          public void write(byte[] b, int off, int len) throws IOException {
            out.write(b, off, (int) Math.min(len, left[0]));
            left[0] -= Math.min(len, left[0]);
          }
        });
      for (; left[0] > 0; left[0] -= Math.min(left[0], 65536))
        tarOut.write(new byte[(int) Math.min(left[0], 65536)]);
      tarOut.flush();
      tarOut.closeArchiveEntry();
    }
  }

  @SneakyThrows
  @Override
  public boolean writeArchive(Path tarGzPath, FileOperations sink, CancelCheck cancelTask) {
    OutputStream out = sink.newOutputStream(tarGzPath);
    tarOut = new TarArchiveOutputStream(new GzipCompressorOutputStream(out));
    tarOut.setLongFileMode(TarArchiveOutputStream.LONGFILE_GNU);
    tarOut.setBigNumberMode(TarArchiveOutputStream.BIGNUMBER_POSIX);
    boolean success = false;
    try {
      success = writeEntries(cancelTask);
      return success;
    } finally {
      try {
        if (success) {
          tarOut.close();
        } else {
          out.close(); // stopped or failed (the archive is removed): its unfinished entry is no error of its own
        }
      } catch (IOException ex) {
        ArchiveSupport.logger.error("Failed to close archive " + tarGzPath, ex);
        writeFailure = ex;
      }
    }
  }

}
