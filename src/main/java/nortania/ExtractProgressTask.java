package nortania;

import java.io.File;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.Executor;

/**
 * Updates a progress monitor as an archive is extracted and also records the number of extracted files.
 */
class ExtractProgressTask extends ArchiveTask {
  
  final ArchiveContext owner;

  /**
   * The files that we want to extract.
   */
  final Set<ArchivePath> files;
  
  /**
   * If true, the entries are read from the lines that follow the archive header and the "--" line,
   * otherwise from the lines that start with "Extracting  ".
   */
  final boolean fromListing;

  final ProgressMonitor2 progress;
  
  /**
   * The pending files.
   */
  private final Set pending;

  /**
   * The total number of pending files.
   */
  private final int total;
  
  /**
   * The prefix of the output lines that name an extracted file.
   */
  private final String prefix;
  
  /**
   * The state machine state for counting files in parseListing():
   * <ul>
   *   <li>-1 = unexpected content
   *   <li>0 = initial state
   *   <li>1 = header seen
   *   <li>2 = extracting
   * </ul>
   */
  private int state;
  
  /**
   * The count of processed files.
   */
  private int done;
  
  ExtractProgressTask(ArchiveContext owner, String program, String commandName, Executor executor, Set files, boolean fromListing, ProgressMonitor2 progress) {
    super(program, commandName, executor);
    this.owner = owner;
    this.files = files;
    this.fromListing = fromListing;
    this.progress = progress;
    this.pending = ListUtils.mapTo(this.files, ArchivePath::relativePath, new HashSet());
    total = pending.size();
    prefix = "Extracting  ";
  }

  @Override
  protected void onLine(String line) {
    ArchiveContext.logger.info(line);
    if (fromListing) {
      parseListing(line);
    } else {
      if (line.startsWith(prefix)) {
        markExtracted(line.substring(prefix.length()));
      }
    }
  }
  
  /**
   * Parses the output that lists the entries after the archive header to detect at which entry we are.
   */
  private void parseListing(String line) {
    if (state == 0) {
      if (line.equals("Extracting archive: " + owner.archive.toString()))
        state = 1;
    } else if (state == 1) {
      state = line.equals("--") ? 2 : -1;
    } else if (state == 2) {
      // At this point, every line is an entry, prefixed "- ".
      if (line.startsWith("- ")) {
        markExtracted(line.substring(2));
      }
    }
  }
  
  private void markExtracted(String text) {
    text = text.replace(File.separatorChar, '/');
    if (text.endsWith("/")) // a folder is listed as "name/"
      text = text.substring(0, text.length() - 1);
    if (pending.remove(text)) {
      progress.update(done++, total);
      progress.setText(text);
    }
  }
}
