package nortania;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.LinkOption;
import java.nio.file.Path;
import java.nio.file.attribute.DosFileAttributes;
import java.nio.file.attribute.FileTime;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class FileCopier implements CopyTarget {
  private static final Logger log = LoggerFactory.getLogger("file.copy");

  private final Path destination;
  private final FileOperations attributes;
  private final CancelCheck cancelCheck;
  private final ErrorHandler errorHandler;
  private final ProgressMonitor2 progress;
  private final FileDeleter deleter;

  private boolean preserveTimes = true;
  private Map renamedPaths; // original Path -> renamed Path
  private int copiedCount; // entries already copied
  private int totalCount; // total entries
  private Map<Path, EntryInfo> folderAttributes; // set once the last file is in: a read-only folder takes no files, and each file changes its time
  private final java.util.List<Path> failedFolders = new java.util.ArrayList<>(); // not made, and the user went on: what goes into them is left out
  private final Set<Path> givenFolders = new java.util.HashSet<>(); // folders this copy came to: one already there also takes its files first
  private final Map<Path, EntryInfo> setFolders = new HashMap<>(); // their time is set: a folder made in one afterwards changes it
  private Path sourceFolder; // the archive's folder copied out of: an entry that fails to read is named there
  private final Map<ArchivePath, Path> sourceFiles = new HashMap<>(); // the entries' own files: a name not valid UTF-8 keeps its bytes, which its text lost

  public static void copyAttributes(Path file, @Nullable EntryInfo entry, boolean preserveTimes, @NotNull FileOperations op) {
    if (entry == null)
      return;
    java.time.Instant instant = entry.getModifiedTime().toInstant(); // before 1970 with a fraction of a second the JDK passes a negative nanosecond part and sets 1/1/70: whole seconds
    FileTime time = instant.getEpochSecond() < 0 ? FileTime.from(instant.getEpochSecond(), java.util.concurrent.TimeUnit.SECONDS) : entry.getModifiedTime();
    if (Files.isSymbolicLink(file)) {
      try { // the link's own time: its target's time and permissions stay
        if (preserveTimes)
          Files.getFileAttributeView(file, java.nio.file.attribute.BasicFileAttributeView.class, LinkOption.NOFOLLOW_LINKS).setTimes(time, null, null);
      } catch (IOException e) {
        log.warn("Failed to set the time of link " + file);
      }
      return; // times and permissions would be set on the link's target
    }
    try {
      if (preserveTimes)
        Files.setLastModifiedTime(file, time);
      DosFileAttributes attrs = entry.getDosAttributes();
      if (attrs != null) {  // DOS attributes available
        op.setAttribute(file, "dos:archive", attrs.isArchive());
        op.setAttribute(file, "dos:hidden", attrs.isHidden());
        op.setAttribute(file, "dos:readonly", attrs.isReadOnly());
        op.setAttribute(file, "dos:system", attrs.isSystem());
      }
      else if (Platform2.isUnix()) {
        Set perms = entry.getPosixPermissions();
        if (perms != null)
          op.setPermissions(file, perms);
        if (entry.getSpecialBits() != 0) // a folder's setgid and sticky bits, which the permissions leave out
          op.setUnixMode(file, (Integer) Files.getAttribute(file, "unix:mode") & 0777 | entry.getSpecialBits());
      }
    } catch (IOException e) {
      log.warn("Failed to set (all) file attributes for " + file);
    }
  }

  public FileCopier(@NotNull Path destination, @NotNull FileOperations attributes, @NotNull ProgressMonitor2 progress, @NotNull CancelCheck cancelCheck, @NotNull ErrorHandler errorHandler) {
    this.destination = destination;
    this.attributes = attributes;
    this.cancelCheck = cancelCheck;
    this.errorHandler = errorHandler;
    this.progress = new DelegatingProgressMonitor(progress);
    deleter = new FileDeleter(attributes);
  }

  public void setSourceFolder(@Nullable Path sourceFolder) {
    this.sourceFolder = sourceFolder;
  }

  /** The local file or folder the entry is copied from: the copy takes its name. */
  void setSourceFile(@NotNull ArchivePath path, @NotNull Path file) {
    sourceFiles.put(path, file);
  }

  @Override
  public void setTotalCount(int entryCount, int imageCount) {
    totalCount = Math.max(1, imageCount);
    copiedCount = 0; // a move to another file system copies each folder in turn
    folderAttributes = imageCount > 0 ? new LinkedHashMap<>() : null;
  }

  @Override
  public boolean createDirectory(@NotNull ArchivePath path, @Nullable EntryInfo info) {
    Path fullPath = resolveTarget(path);
    if (isLeftOut(fullPath))
      return true; // asked once, when it failed
    log.debug("Creating directory " + fullPath);
    boolean made = givenFolders.add(fullPath) | !Files.isDirectory(fullPath);
    try {
      attributes.createDirectories(fullPath);
    } catch (IOException e) {
      Path failed = e instanceof java.nio.file.FileSystemException fs && fs.getFile() != null ? Path.of(fs.getFile()) : fullPath; // a file in the way above it is named
      failedFolders.add(fullPath);
      failedFolders.add(failed); // what goes below it is left out too: the target folder replaced by a file was asked about at each entry
      return errorHandler.onCreateDirectoryFailed(failed, e);
    }
    if (made && setFolders.containsKey(fullPath.getParent())) // folders only, or an empty folder after the last file: making it changed its folder's time
      copyAttributes(fullPath.getParent(), setFolders.get(fullPath.getParent()), preserveTimes, attributes);
    if (folderAttributes != null && info != null && copiedCount < totalCount)  // made or first come to: files still to come into it (a folder left once filled takes them now, and again at the end: a tar's folder entry after one of its files)
      folderAttributes.put(fullPath, info);
    if (info != null && !(made && folderAttributes != null && copiedCount < totalCount)) {
      copyAttributes(fullPath, info, preserveTimes, attributes);
      setFolders.put(fullPath, info);
    }
    return true;
  }

  @Override
  @NotNull
  public CopyResult copyFile(@NotNull InputStream is, @NotNull ArchivePath entryPath, @Nullable Path filePath, long length, @Nullable EntryInfo entry) {
    Check.assertTrue(copiedCount < totalCount);

    if (cancelCheck.isCancelled())
      return CopyResult.ABORT;

    if (!createDirectory(entryPath.getParent(), null))
      return CopyResult.ABORT;

    Path fullPath = resolveTarget(entryPath);
    if (isLeftOut(fullPath)) // its folder could not be made: each file failed with 'no such file or directory'
      return skipped(CopyResult.SKIP);
    progress.setText("Creating " + entryPath.getPath());

    CopyResult result = prepareTarget(filePath, fullPath);
    if (result != CopyResult.OK)
      return skipped(result);

    ProgressMonitor2 mon = ProgressUtil.createSubMonitor(progress, copiedCount, copiedCount + 1, totalCount);
    boolean[] reading = { false };  // a source that fails to read (a /sys file: Input/output error) is named in a read error, not as 'Creating' the target
    try {
      StreamCopier.copy(new FilterInputStream(is) {
        @Override
        public int read(byte[] b, int off, int len) throws IOException {
          reading[0] = true;
          int n = super.read(b, off, len);
          reading[0] = false;
          return n;
        }
      }, length, fullPath, attributes, mon, cancelCheck);
    } catch (IOException e) {
      if (!(e instanceof CancelledException)) // Stop is no failure
        log.error("Failed to copy " + entryPath + " to " + fullPath, e);
      Path source = filePath != null || sourceFolder == null ? filePath : ArchivePath.toPath(sourceFolder, entryPath);
      if (!(reading[0] && source != null ? errorHandler.onReadFailed(source, e) : errorHandler.onCopyFailed(filePath, fullPath, e)))
        return CopyResult.ABORT;
    }
    copyAttributes(fullPath, entry, preserveTimes, attributes);

    fileDone();
    return CopyResult.OK;
  }

  @Override
  public boolean createSymlink(@NotNull ArchivePath entryPath, @NotNull Path target, @Nullable EntryInfo entry, @Nullable Path filePath) {
    Check.assertTrue(copiedCount < totalCount);

    if (cancelCheck.isCancelled())
      return false;

    if (!createDirectory(entryPath.getParent(), null))
      return false;

    Path fullPath = resolveTarget(entryPath);
    if (isLeftOut(fullPath))
      return skipped(CopyResult.SKIP) == CopyResult.SKIP;
    progress.setText("Creating " + entryPath.getPath());
    if (filePath != null && !Files.isSymbolicLink(fullPath) && FileUtil.isSameFile(filePath, fullPath, LocalFile.LOG)) // onto the file it points to: Overwrite left a link to itself, the file lost
      return errorHandler.onCopyFailed(filePath, fullPath, new IOException("The source is a link to this file.")) && skipped(CopyResult.SKIP) == CopyResult.SKIP;

    CopyResult result = prepareTarget(filePath, fullPath);
    if (result != CopyResult.OK)
      return skipped(result) == CopyResult.SKIP;

    if (!errorHandler.shouldSkipSymlinks())
      try {
        attributes.createSymbolicLink(fullPath, target);
      } catch (IOException e) {
        log.error("Failed to create symlink " + fullPath + " pointing to " + target, e);
        if (!errorHandler.onCreateSymlinkFailed(filePath, fullPath, e))
          return false;
      }
    copyAttributes(fullPath, entry, preserveTimes, attributes);

    fileDone();
    return true;
  }

  @Override
  public boolean createSymlinkToEntry(@NotNull ArchivePath entryPath, @NotNull ArchivePath targetPath, @Nullable EntryInfo entry) {
    Check.assertTrue(copiedCount < totalCount);

    if (cancelCheck.isCancelled())
      return false;

    if (!createDirectory(entryPath.getParent(), null))
      return false;

    Path fullPath = resolveTarget(entryPath);
    if (isLeftOut(fullPath))
      return skipped(CopyResult.SKIP) == CopyResult.SKIP;
    Path targetFullPath = resolveTarget(targetPath);
    progress.setText("Creating " + entryPath.getPath());

    CopyResult result = prepareTarget(null, fullPath);
    if (result != CopyResult.OK)
      return skipped(result) == CopyResult.SKIP;

    try {
      attributes.createHardLink(fullPath, targetFullPath);
    } catch (IOException e) {
      log.error("Failed to create symlink " + fullPath + " pointing to " + targetFullPath, e);
      if (!errorHandler.onCopyFailed(null, fullPath, e))
        return false;
    }
    copyAttributes(fullPath, entry, preserveTimes, attributes);

    fileDone();
    return true;
  }

  /** A file counted is in, or not there to copy (gone from an archive rewritten since it was listed): the folders take their times after the last. */
  void fileDone() {
    copiedCount++;
    progress.setProgress(Math.min(copiedCount, totalCount), totalCount);
    if (copiedCount == totalCount && folderAttributes != null) {  // the last file is in
      folderAttributes.forEach((folder, info) -> copyAttributes(folder, info, preserveTimes, attributes));
      setFolders.putAll(folderAttributes);
    }
  }

  private boolean isLeftOut(Path path) {
    return failedFolders.stream().anyMatch(path::startsWith);
  }

  private CopyResult skipped(CopyResult result) {
    if (result == CopyResult.SKIP)
      fileDone();
    return result;
  }

  public Map getRenamedPaths() {
    renamedPaths = new HashMap();
    return renamedPaths;
  }

  public void setPreserveTimes(boolean preserveTimes) {
    this.preserveTimes = preserveTimes;
  }

  @NotNull
  private Path resolveTarget(@NotNull ArchivePath path) {
    Path fullPath = named(path);
    if (renamedPaths == null || path.isRoot())
      return fullPath;

    if (destination.equals(fullPath.getParent())) {  // file in root directory
      Path targetPath = (Path) renamedPaths.get(fullPath);
      if (targetPath != null)  // entry with such name already copied
        return targetPath;

      if (Files.exists(fullPath, LinkOption.NOFOLLOW_LINKS)) {  // file exists in target directory, rename
        int no = 2;
        while (true) {
          String name = path.getName();
          int idx = FileUtil.findExtensionIndex(name);
          if (idx <= 0)
            idx = name.length();
          String nameSuffix = " (" + no + ")";
          name = name.substring(0, idx) + nameSuffix + name.substring(idx);
          for (int end; name.getBytes(java.nio.charset.StandardCharsets.UTF_8).length > 255 && idx > 1; idx = end) // a name of 255 bytes: its base is cut, as the file system takes no longer name
            name = name.substring(0, end = name.offsetByCodePoints(idx, -1)) + name.substring(idx);
          Path targetPath2 = destination.resolve(name);
          if (!Files.exists(targetPath2, LinkOption.NOFOLLOW_LINKS)) {
            renamedPaths.put(fullPath, targetPath2);
            return targetPath2;
          }
          no++;
        }
      }
      return fullPath;
    }

    Path parent = resolveTarget(path.getParent());
    return parent.resolve(fullPath.getFileName());
  }

  /** The target path named as the entry's source file and folders are, else by the entry's text. */
  @NotNull
  private Path named(@NotNull ArchivePath path) {
    Path file = sourceFiles.get(path);
    return file == null || path.isRoot() ? destination.resolve(path.getPath()) : named(path.getParent()).resolve(file.getFileName());
  }

  @NotNull
  private CopyResult prepareTarget(@Nullable Path filePath, Path fullPath) {
    if (Files.exists(fullPath, LinkOption.NOFOLLOW_LINKS)) {
      LocalFile.log.debug("File exists " + fullPath);
      CopyResult result = errorHandler.onFileExists(filePath, fullPath);
      if (result != CopyResult.OK)
        return result;

      while (true) {
        try {
          deleter.deleteFile(fullPath);
          break;
        } catch (IOException e) {
          log.error("Failed to delete " + fullPath, e);
          result = errorHandler.onDeleteExistingFailed(fullPath, e);
          if (result != CopyResult.OK)
            return result;
        }
      }
    }
    return CopyResult.OK;
  }
}
