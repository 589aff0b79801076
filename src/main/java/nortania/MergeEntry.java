/*
 * Records one past three-way merge, two input files and a merge target, for the history list. load
 * skips a node when any of the three paths is absent, and save writes the same keys back. Unlike
 * comparison entries, left and right here are order-sensitive in both equals and hashCode.
 */
package nortania;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Objects;

import org.jetbrains.annotations.Nullable;

public final class MergeEntry {
  private final Path left;
  private final Path right;
  private final Path merge;

  static void load(OptionsBackend store, List<MergeEntry> entries) {
    Path left = FileUtil.toPath(store.get("left", null));
    Path right = FileUtil.toPath(store.get("right", null));
    Path merge = FileUtil.toPath(store.get("merge", null));

    if (left == null || right == null || merge == null) {
      return;
    }

    entries.add(new MergeEntry(left, right, merge));
  }

  MergeEntry(Path left, Path right, Path merge) {
    this.left = left;
    this.right = right;
    this.merge = merge;
  }

  @Override
  public int hashCode() {
    // Multiplying by 31 at each step makes the hash depend on the order of the three paths,
    // consistent with equals.
    return 31 * (31 * left.hashCode() + right.hashCode()) + merge.hashCode();
  }

  @Override
  public boolean equals(@Nullable Object o) {
    // ignore testing against left<->right
    if (o == null || getClass() != o.getClass()) {
      return false;
    }

    MergeEntry other = (MergeEntry)o;
    return Objects.equals(left, other.left) && Objects.equals(right, other.right) && Objects.equals(merge, other.merge);
  }

  public Path getLeft() {
    return left;
  }

  public Path getRight() {
    return right;
  }

  public Path getMerge() {
    return merge;
  }

  public boolean hasMissingPath() {
    // All three paths must be existing regular files, so a merge target not yet written counts as
    // missing.
    return isPathMissing(left) || isPathMissing(right) || isPathMissing(merge);
  }

  public String describe() {
    return PathFormatter2.format(left) + " vs. " + PathFormatter2.format(right) + " to " + PathFormatter2.format(merge);
  }

  void save(OptionsBackend store) {
    store.put("left", FileUtil.pathString(left));
    store.put("right", FileUtil.pathString(right));
    store.put("merge", FileUtil.pathString(merge));
  }

  private boolean isPathMissing(Path path) {
    return !Files.isRegularFile(path);
  }
}
