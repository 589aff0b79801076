/*
 * Keeps recent compare and merge pairs in history.yml, newest first. The constructor reads the
 * entry limit and both lists from the store. Each add method moves its pair to the front, dropping
 * an equal older copy, then trims to the limit and rewrites both lists, as the remove methods also
 * do. File and directory comparisons share one list but are limited separately.
 */
package nortania;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Set;

import org.jetbrains.annotations.NotNull;

public final class History extends SettingsFile {
  private final List<CompareEntry> compareEntries = new ArrayList<>();
  private final List<MergeEntry> mergeEntries = new ArrayList<>();

  private final SettingsList compareStore;
  private final SettingsList mergeStore;

  private final int maxEntries;

  public static History create(Path baseDir, StoreFactory factory, Set<Path> dispose) {
    return new History(baseDir.resolve("history.yml"), factory, dispose);
  }

  private History(@NotNull Path file, @NotNull StoreFactory factory, Set<Path> dispose) {
    super(file, factory, dispose);

    // A missing or negative limit becomes 10 and is written back, so the file then shows it.
    int maxEntries = store.get("maxEntries", -1);
    if (maxEntries < 0) {
      maxEntries = 10;
      store.putInt("maxEntries", maxEntries);
    }
    this.maxEntries = maxEntries;

    compareStore = store.listOf("compareEntries");
    mergeStore = store.listOf("mergeEntries");

    // The lambda parameter shadows the store field: each list item node is handed to load, which
    // drops incomplete entries.
    compareStore.forEach(store -> CompareEntry.load(store, compareEntries));
    mergeStore.forEach(store -> MergeEntry.load(store, mergeEntries));
  }

  public List<MergeEntry> getMergeEntries() {
    return Collections.unmodifiableList(mergeEntries);
  }

  /**
   * filtered selects file entries and directory selects directory entries; for example, (true,
   * false) returns only file comparisons, in list order.
   */
  public List<CompareEntry> filterCompareEntries(boolean filtered, boolean directory) {
    List<CompareEntry> filter = new ArrayList<>(compareEntries.size());
    for (CompareEntry entry : compareEntries) {
      if (entry.isDirectory()) {
        if (directory) {
          filter.add(entry);
        }
      }
      else if (filtered) {
        filter.add(entry);
      }
    }
    return Collections.unmodifiableList(filter);
  }

  /** All paths of the compare and merge entries. */
  public List<Path> getPaths() {
    final List<Path> paths = new ArrayList<>();
    for (CompareEntry entry : compareEntries) {
      paths.add(entry.getLeft());
      paths.add(entry.getRight());
    }
    for (MergeEntry entry : getMergeEntries()) {
      paths.add(entry.getLeft());
      paths.add(entry.getRight());
      paths.add(entry.getMerge());
    }
    return paths;
  }

  public void addCompare(Path left, Path right) {
    insertCompare(left, right, false);
    // Only file entries beyond the limit are removed, so a file add never trims directory entries;
    // with a limit of 10 and 11 file entries, the oldest file entry goes.
    compareEntries.removeAll(limitEntries(filterCompareEntries(true, false), maxEntries));
    save();
  }

  public void addDirectoryCompare(Path left, Path right) {
    insertCompare(left, right, true);
    compareEntries.removeAll(limitEntries(filterCompareEntries(false, true), maxEntries));
    save();
  }

  public void addMerge(Path left, Path right, Path merge) {
    MergeEntry entry = new MergeEntry(left, right, merge);

    mergeEntries.remove(entry);
    mergeEntries.add(0, entry);

    // limitEntries builds a separate list first, so removing from mergeEntries here does not
    // disturb its own iteration.
    mergeEntries.removeAll(limitEntries(mergeEntries, maxEntries));
    save();
  }

  public void removeCompareEntries(Collection<?> entries) {
    compareEntries.removeAll(entries);
    save();
  }

  public void removeMergeEntries(Collection<?> entries) {
    mergeEntries.removeAll(entries);
    save();
  }

  private void save() {
    // Both lists are rewritten on every change, even when only one of them changed.
    compareStore.write(compareEntries, (e, s) -> e.save(s));
    mergeStore.write(mergeEntries, (e, s) -> e.save(s));
  }

  /**
   * Returns every entry after the first limit ones; for example, five entries with limit 3 give
   * the last two, and a limit of 0 or less returns them all.
   */
  private Collection<?> limitEntries(List<?> entries, int limit) {
    List<Object> out = new ArrayList<>();
    for (Object entry : entries) {
      if (limit <= 0) {
        out.add(entry);
      }
      else {
        limit--;
      }
    }
    return out;
  }

  /**
   * Removing an equal entry first keeps at most one copy, with swapped sides counting as equal.
   */
  private void insertCompare(Path left, Path right, boolean mergeable) {
    CompareEntry entry = new CompareEntry(left, right, mergeable);

    compareEntries.remove(entry);
    compareEntries.add(0, entry);
  }
}
