/*
 * Deletes files through a FileOperations instance, and when access is denied on Windows it clears
 * the DOS hidden, read-only and system attributes and tries once more; deleteWithRetry repeats
 * deleteFile, asking an ErrorHandler after each failure whether to stop.
 */
package nortania;

import java.io.IOException;
import java.nio.file.AccessDeniedException;
import java.nio.file.Path;

import org.jetbrains.annotations.NotNull;

public final class FileDeleter {
  private static final Logger log = LoggerFactory.getLogger("fileDeleter");

  private final FileOperations attributes;

  public FileDeleter(@NotNull FileOperations attributes) {
    this.attributes = attributes;
  }

  public void deleteFile(Path path) throws IOException {
    try {
      attributes.deleteFile(path);
    } catch (AccessDeniedException e) {
      log.debug("Could not delete '" + path + "' - trying to change permissions");

      // Only on Windows is one extra attempt made; a failure there propagates, while elsewhere the
      // original AccessDeniedException is rethrown unchanged.
      if (Platform2.isWindows()) {
        try {
          attributes.setAttribute(path, "dos:hidden", false);
          attributes.setAttribute(path, "dos:readonly", false);
          attributes.setAttribute(path, "dos:system", false);
        } catch (IOException e1) {
          throw new IOException("Failed to change permissions for '" + path + "'", e1);
        }

        attributes.deleteFile(path);
      }
      else
        throw e;
    }
  }

  public boolean deleteWithRetry(Path path, boolean isDirectory, boolean recursively, ErrorHandler errorHandler) {
    log.debug("Deleting " + path);
    // Ends only on success or on ABORT (false) or SKIP (true, as if deleted); any other handler
    // answer repeats the attempt.
    while (true) {
      try {
        deleteFile(path);
        return true;
      } catch (IOException e) {
        log.warn("Could not delete " + (isDirectory ? "directory" : "file") + " " + path);
        CopyResult result = errorHandler.onDeleteFailed(path, isDirectory, recursively, e);
        if (result == CopyResult.ABORT)
          return false;
        if (result == CopyResult.SKIP)
          return true;
      }
    }
  }
}
