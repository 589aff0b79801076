package nortania;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * An in-memory representation of the contents of an archive file.
 * <p>
 * Every file in the archive is represented by an {@link ArchiveEntry2} object. File that are
 * located in the same folder are collected together in a list.
 * <p>
 * The {@link #entries} map maps archive paths to all the child entries of the directory that has the path.
 */
class ArchiveTree {

  private static final Logger log = LoggerFactory.getLogger("filesystem.archive");
  
  /**
   * Maps the archive paths of directories to their child entries.
   * <p>
   * The map is maintained by {@link #addEntry(ArchivePath, boolean, long, long, String)}.
   * {@link #addParentDirectories()} also modifies it to add missing entries for the parent directories.
   */
  protected final Map<ArchivePath, List<ArchiveEntry2>> entries;

  /**
   * The modification time and size of the archive file when it was loaded.
   */
  private long loadedTime;
  private long loadedSize;

  /**
   * Creates an empty tree.
   */
  public ArchiveTree() {
    entries = new HashMap();
  }

  /**
   * Adds an entry to the listing.
   * 
   * @param path         The path of the entry, relative to the archive root.
   * @param isDirectory  True iff the entry is a directory, otherwise this is a file.
   * @param time         The date and time when the entry was last changed in milliseconds since the epoch.
   * @param size         The entry length (zero for directories).
   * @param permissions  The Posix_Permissions of the entry
   * 
   * @see ArchiveEntry2#configure(boolean, boolean, boolean, long, long, String)
   */
  public void addEntry(ArchivePath path, boolean isDirectory, long time, long size, String permissions) {
    ArchivePath parent = path.parent();
    ArchiveEntry2 entry = ArchiveEntry2.create(path.name());
    entry.configure(isDirectory, false, path.name().startsWith("."), size, time, permissions); // hidden by its name, as a local file
    List dir = (List) entries.get(parent);
    if (dir == null) {
      dir = new ArrayList();
      entries.put(parent, dir);
    }
    dir.add(entry);
    if (isDirectory) {
      entries.computeIfAbsent(path, (ArchivePath) -> new ArrayList());
    }
  }

  /**
   * Whether the archive file has changed since it was loaded (a Refresh then reads it again).
   */
  public boolean isOutdated(Path file) {
    return file.toFile().lastModified() != loadedTime || file.toFile().length() != loadedSize; // another archive moved or copied over it may keep its time (mv, cp -p, rsync -a)
  }

  public boolean isEmpty() {
    return entries.isEmpty();
  }
  
  /**
   * Finishes the loading of the archive.
   * <ul>
   *   <li>adds missing parent directories
   *   <li>adds the root entry, configured from the archive file, to every child list
   *   <li>drops entries with duplicate names (the first one is kept)
   *   <li>makes all lists immutable
   * </ul>
   * 
   * @param file  The file path of the archive. Used to configure the root directory entry.
   */
  public void loadArchive(Path file) {
    addParentDirectories();
    ArchiveEntry2 root = ArchiveEntry2.createRoot();
    long size = 0;
    try {
      size = Files.size(file);
      loadedSize = size;
    } catch (IOException ex) {
      log.error("Could not read file size for " + file);
    }
    long time = 0;
    try {
      time = Files.getLastModifiedTime(file).toMillis();
      loadedTime = time;
    } catch (IOException ex) {
      log.error("Could not read modified time for " + file);
    }
    root.configure(true, false, false, size, time, "");
    boolean logDuplicates = true;
    
    for (Map.Entry<ArchivePath, List<ArchiveEntry2>> e : (Set<Map.Entry<ArchivePath, List<ArchiveEntry2>>>) entries.entrySet()) {
      List<ArchiveEntry2> list = e.getValue();
      list.add(root);

      Set<String> names = new HashSet<>();
      List<ArchiveEntry2> filtered = new ArrayList<>(list.size());
      for (ArchiveEntry2 entry : list) {
        String name = entry.name();
        if (names.add(name)) {
          filtered.add(entry);
        } else {
          if (logDuplicates) {
            log.error("Archive file " + file + " has duplicate entries (using the first ones):");
            logDuplicates = false;
          }
          log.error("  " + e.getKey().child(name));
        }
      }
      e.setValue(Collections.unmodifiableList(filtered));
    }
  }

  /**
   * Returns the listing of entries with the given name that is found inside the specified directory.
   * 
   * @param inParentDir  The archive path of the directory.
   * @param childName    The name of the entry (or null if no entry name is specified).
   * 
   * @return The listing of the entries.
   */
  public Listing find(@NotNull ArchivePath inParentDir, @Nullable String childName) {
    List<ArchiveEntry2> list = (List<ArchiveEntry2>) entries.get(inParentDir);
    if (list == null) {
      // null means the directory does not exist
      return new Listing(Collections.emptyList(), null, null);
    }
    ArchiveEntry2 entry = null;
    if (childName != null) {
      for (ArchiveEntry2 e : list) {
        if (e.name().equals(childName)) {
          entry = e;
          break;
        }
      }
    }
    return new Listing(list, entry, null);
  }
  
  /**
   * Adds the descendants of the specified entries to the given collections.
   * 
   * @param root      The entries whose files and directories we want to add.
   * @param rootPath  The path relative to the archive root where the found files will be located.
   * @param dirs      The directories will be added to this collection.
   * @param files     The files will be added to this collection.
   */
  public void collectFiles(@NotNull Collection root, ArchivePath rootPath, Collection dirs, Collection files) {
    for (ArchiveEntry2 entry : (Collection<ArchiveEntry2>) root) {
      if (entry.isIgnored()) {
        continue;
      }
      ArchivePath path2 = rootPath.child(entry.name());
      if (entry.isDirectory()) {
        // A directory
        dirs.add(path2);
        collectFiles((List) entries.get(path2), path2, dirs, files);
      } else {
        files.add(path2);
      }
    }
  }

  /**
   * Adds parent directories that exist as files but not as directories.
   */
  private void addParentDirectories() {
    for (ArchivePath subDirPath : new ArrayList<ArchivePath>(entries.keySet())) {
      while (!subDirPath.isRoot()) {
        String name = subDirPath.name();
        ArchivePath parentPath = subDirPath.parent();
        // check if the directory already exists in the parent
        List<ArchiveEntry2> list = (List<ArchiveEntry2>) entries.get(parentPath);
        if (list == null) {
          list = new ArrayList<>();
          entries.put(parentPath, list);
        } else if (list.stream().anyMatch(e -> e.name().equals(name))) {
          subDirPath = parentPath;
          continue;
        }
        ArchiveEntry2 entry = ArchiveEntry2.create(name);
        entry.configure(true, false, name.startsWith("."), 0, Long.MIN_VALUE, ""); // no time known: none shown (0 is 1/1/70)
        list.add(entry);
        subDirPath = parentPath;
      }
    }
  }
  
}
