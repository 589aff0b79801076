/*
 * File tree visitor that adds the direct children of root to a list owned by the caller, passing
 * each through FileUtil.applyNameFunction. Subdirectories are added but not entered, and root
 * itself is skipped when visited as a directory.
 */
package nortania;

import java.io.IOException;
import java.nio.file.FileVisitResult;
import java.nio.file.Path;
import java.nio.file.SimpleFileVisitor;
import java.nio.file.attribute.BasicFileAttributes;
import java.util.List;
import java.util.Objects;
import java.util.function.Function;

class TreeCollector extends SimpleFileVisitor<Path> {

  final Path root;
  final boolean ignoreErrors;
  final Function nameFunction;
  /**
   * Entries are appended as they are visited, so the list follows walk order.
   */
  final List result;

  TreeCollector(Path root, boolean ignoreErrors, Function nameFunction, List result) {
    this.root = root;
    this.ignoreErrors = ignoreErrors;
    this.nameFunction = nameFunction;
    this.result = result;
  }

  @Override
  public FileVisitResult preVisitDirectory(Path dir, BasicFileAttributes attrs) throws IOException {
    if (Objects.equals(dir, root)) {
      return FileVisitResult.CONTINUE;
    }
    addEntry(dir);
    // Skipping the subtree keeps the listing to one level.
    return FileVisitResult.SKIP_SUBTREE;
  }

  @Override
  public FileVisitResult visitFile(Path file, BasicFileAttributes attrs) throws IOException {
    addEntry(file);
    return FileVisitResult.CONTINUE;
  }

  @Override
  public FileVisitResult visitFileFailed(Path file, IOException exc) throws IOException {
    // Unless ignoreErrors is set, a failure on root itself is rethrown; failures on other entries
    // never are.
    if (!ignoreErrors && Objects.equals(file, root)) {
      throw exc;
    }

    // if there is an error accessing one leaf - don't pass it to the upper layer. Just continue

    // filter out files without names
    if (PathUtils.fileNameOf(file) == null) {
      FileUtil.logger().error(
          "File without name - " + file
      );
      return FileVisitResult.CONTINUE;
    }

    addEntry(file);
    return FileVisitResult.CONTINUE;
  }

  private void addEntry(Path path) throws IOException {
    // The mapped path, not the visited one, is stored.
    path = FileUtil.applyNameFunction(path, nameFunction);
    result.add(path);
  }
}
