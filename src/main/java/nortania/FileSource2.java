/*
 * Exposes a file on disk as a ContentSource2 that can be read as a stream or a read-only channel,
 * or copied. copyTo hands a symbolic link to Files.copy with no options and returns. It streams
 * any other file through StreamCopier, then reapplies its POSIX permissions and, if asked, its
 * modification time.
 */
package nortania;

import java.io.IOException;
import java.io.InputStream;
import java.nio.channels.SeekableByteChannel;
import java.nio.file.Files;
import java.nio.file.LinkOption;
import java.nio.file.Path;
import java.nio.file.StandardOpenOption;
import java.util.Set;

import org.jetbrains.annotations.NotNull;

public final class FileSource2 extends ContentSource2 {
  private final Path path;

  public FileSource2(@NotNull Path path) {
    this.path = path;
  }

  @Override
  public String getSourceName() {
    return path.getFileName().toString();
  }

  @NotNull
  @Override
  public InputStream openStream() throws IOException {
    return Files.newInputStream(path);
  }

  @Override
  public SeekableByteChannel openChannel() throws IOException {
    return Files.newByteChannel(path, StandardOpenOption.READ);
  }

  @Override
  public void copyTo(@NotNull Path path, boolean preserveTimes, @NotNull FileOperations attributes, @NotNull ProgressMonitor2 progress, @NotNull CancelCheck cancelCheck) throws IOException {
    if (Files.isSymbolicLink(this.path)) {
      Files.copy(this.path, path);
      return;
    }
    // Stays null when the file system has no POSIX view, so the permission step below is skipped.
    Set perms = null;
    try {
      perms = Files.getPosixFilePermissions(this.path, LinkOption.NOFOLLOW_LINKS);
    } catch (UnsupportedOperationException ignored) {
    }
    try (InputStream is = openStream()) {
      StreamCopier.copy(is, getSize(), path, attributes, progress, cancelCheck);
    }
    if (perms != null)
      attributes.setPermissions(path, perms);
    if (preserveTimes)
      attributes.setModifiedTime(path, Files.getLastModifiedTime(this.path, LinkOption.NOFOLLOW_LINKS));
  }

  @Override
  public long getSize() {
    // An unreadable size reads as 0, and copyTo passes that same value to StreamCopier.
    try {
      return Files.size(path);
    } catch (IOException e) {
      return 0;
    }
  }

  @Override
  public Path getLinkTarget() {
    return path;
  }
}
