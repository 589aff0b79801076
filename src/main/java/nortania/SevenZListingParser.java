package nortania;

import java.io.File;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Locale;
import java.util.SimpleTimeZone;
import java.util.TimeZone;
import java.util.concurrent.Executor;

import org.jetbrains.annotations.NotNull;

/**
 * Parses the output of "7z l" and creates a data structure from it.
 */
public abstract class SevenZListingParser extends ArchiveTask {
  
  private static final Logger log = LoggerFactory.getLogger("filesystem.7z");
  
  private final DateFormat dateFormat;

  /**
   * The parsing state:
   * <ul>
   *   <li>-1 = error
   *   <li>0 = initial section 
   *   <li>1 = after the header line
   *   <li>2 = between the start and the end separator
   *   <li>3 = after the end separator
   * </ul>
   */
  private int section;
  
  /**
   * Tells if the listed archive is encrypted or not.
   */
  private boolean encrypted;

  /**
   * Creates the task.
   * 
   * @param file         The path to the "7z" command.
   * @param executor    The executor that schedules the process.
   */
  protected SevenZListingParser(@NotNull String file, @NotNull Executor executor) {
    super(file, "l", executor);
    dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ROOT); // 7z's Gregorian years, whatever the locale's calendar (th_TH counts Buddhist ones)
    // 7z lists the times with today's UTC offset, not the one in force at that date (summer time)
    dateFormat.setTimeZone(new SimpleTimeZone(TimeZone.getDefault().getOffset(System.currentTimeMillis()), "7z"));
  }

  @Override
  protected void parseLine(String line) {
    super.parseLine(line);
    if (section == 0) {
      if (line.equals("   Date      Time    Attr         Size   Compressed  Name")) {
        section = 1;
        log.info("detected header");
      }
      String methodPattern = "Method = ";
      if (line.startsWith(methodPattern)) {
        detectEncryption(PathMatcher.cut(line.substring(methodPattern.length()), " ", false));
      }
    } else if (section == 1) {
      if (line.equals("------------------- ----- ------------ ------------  ------------------------")) {
        section = 2;
        log.info("detected start separator");
      } else {
        section = -1;
        log.warn("unexpected content");
      }
    } else if (section == 2) {
      if (line.equals("------------------- ----- ------------ ------------  ------------------------")) {
        section = 3;
        log.info("detected end separator");
      } else {
        // 2020-01-19 18:54:28 ....A           18262          524  file.txt
        if (line.length() < 53)
          return; // Unparsable line
        String dateText = PathMatcher.range(line, 0, 19);
        String attributes = PathMatcher.range(line, 20, 25);
        String sizeText = PathMatcher.range(line, 26, 38).trim();
        String name = PathMatcher.from(line, 53); // not trimmed: a name may start or end with a space
        long time = Long.MIN_VALUE; // none listed (7z a -mtm=off): no date shown, where 0 showed 1/1/70 and each entry logged a ParseException
        try {
          if (!dateText.isBlank())
            time = dateFormat.parse(dateText).getTime();
        } catch (ParseException ex) {
          log.warn("Could not parse date " + dateText, ex);
        }
        boolean isDirectory = false;
        char x = attributes.charAt(0);
        if (x == 'D')
          isDirectory = true;
        else if (x != '.') {
          log.error("invalid attributes " + attributes);
          return;
        }
        String attributes2 = attributes.substring(1);
        long size = 0;
        if (sizeText.length() > 0) {
          try {
            size = Long.parseLong(sizeText);
          } catch (NumberFormatException ex) {
            log.error("Could not parse file size " + sizeText, ex);
          }
        }
        onEntry(ArchivePath.of(name.replace(File.separatorChar, '/')), isDirectory, time, size, attributes2); // 7z lists the system's separator: elsewhere a '\' is part of the name
      }
    } else if (section == 3) {
      
    }
  }

  /**
   * Called for every entry parsed from the archive listing.<br>
   * By default this is a no-op.
   * 
   * @param path        The archive path.
   * @param isDirectory True if the entry is a directory, otherwise it is a file.
   * @param time        The date and time when the entry was last changed in milliseconds since 1 January 1970 00:00:00 UTC.
   * @param size        The uncompressed file size.
   * @param attributes  The file attributes.
   */
  protected void onEntry(ArchivePath path, boolean isDirectory, long time, long size, String attributes) {}
  
  /**
   * Tells if the listed archive is encrypted or not.
   */
  public boolean isEncrypted() {
    return encrypted;
  }
  
  /**
   * Detects encryption from the list of methods (which is parsed from "Method = " string).
   */
  private void detectEncryption(List list) {
    encrypted = false;
    for (String method : (List<String>) list) {
      if ("7zAES".equals(method)) {
        encrypted = true;
        break;
      }
    }
  }

}
