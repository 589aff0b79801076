/*
 * Records one past comparison of two paths, either two files or two directories, for the history
 * list. load reads one entry from a store node and skips it when either path is absent, and save
 * writes the same three keys back. Equality ignores which side is left and which is right.
 */
package nortania;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Objects;

import org.jetbrains.annotations.Nullable;

public final class CompareEntry {
  private final Path left;
  private final Path right;
  private final boolean directory;

  static void load(OptionsBackend store, List<CompareEntry> entries) {
    Path left = FileUtil.toPath(store.get("left", null));
    Path right = FileUtil.toPath(store.get("right", null));
    boolean directory = store.get("directory", false);

    if (left == null || right == null) {
      return;
    }

    entries.add(new CompareEntry(left, right, directory));
  }

  CompareEntry(Path left, Path right, boolean directory) {
    this.left = left;
    this.right = right;
    this.directory = directory;
  }

  @Override
  public int hashCode() {
    // Adding the two path hashes makes the result independent of side order, which matches equals
    // treating swapped sides as the same entry.
    return 31 * (left.hashCode() + right.hashCode()) + (directory ? 1 : 0);
  }

  @Override
  public boolean equals(@Nullable Object o) {
    if (o == null || getClass() != o.getClass()) {
      return false;
    }

    CompareEntry other = (CompareEntry)o;
    if (directory != other.directory) {
      return false;
    }

    // Swapped sides count as equal, so adding b vs. a after a vs. b replaces the older entry in
    // History instead of duplicating it.
    return Objects.equals(left, other.left) && Objects.equals(right, other.right)
           || Objects.equals(left, other.right) && Objects.equals(right, other.left);
  }

  public Path getLeft() {
    return left;
  }

  public Path getRight() {
    return right;
  }

  public boolean isDirectory() {
    return directory;
  }

  public boolean hasMissingPath() {
    return isPathMissing(left) || isPathMissing(right);
  }

  public String describe() {
    if (!directory) {
      String name = FileUtil.fileName(left);
      // Files with the same name show that name once, followed by both parents; for example,
      // a/x.txt and b/x.txt give "x.txt (a vs. b)" after formatting, and a missing parent prints
      // as "?".
      if (Objects.equals(name, FileUtil.fileName(right))) {
        return name + " (" + PathFormatter2.format(left.getParent()) + " vs. " + PathFormatter2.format(right.getParent()) + ")";
      }
    }
    return PathFormatter2.format(left) + " vs. " + PathFormatter2.format(right);
  }

  void save(OptionsBackend store) {
    store.put("left", FileUtil.pathString(left));
    store.put("right", FileUtil.pathString(right));
    store.putBoolean("directory", directory);
  }

  private boolean isPathMissing(Path path) {
    // A path counts as missing when it is not of the expected kind, so a directory entry whose
    // path now holds a file is missing too.
    return directory ? !Files.isDirectory(path) : !Files.isRegularFile(path);
  }
}
