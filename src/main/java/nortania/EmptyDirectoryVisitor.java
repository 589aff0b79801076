/*
 * File tree visitor that detects whether a walk meets any entry besides its starting path. The
 * first such entry, whether a directory, a file or a failed visit, sets the shared VisitFlag to
 * false and ends the walk.
 */
package nortania;

import java.io.IOException;
import java.nio.file.FileVisitResult;
import java.nio.file.Path;
import java.nio.file.SimpleFileVisitor;
import java.nio.file.attribute.BasicFileAttributes;

class EmptyDirectoryVisitor extends SimpleFileVisitor<Path> {

  final Path root;
  final VisitFlag flag;

  EmptyDirectoryVisitor(Path root, VisitFlag flag) {
    this.root = root;
    this.flag = flag;
  }

  @Override
  public FileVisitResult preVisitDirectory(Path dir, BasicFileAttributes attr) {
    return checkEntry(dir);
  }

  @Override
  public FileVisitResult visitFile(Path file, BasicFileAttributes attr) {
    return checkEntry(file);
  }

  @Override
  public FileVisitResult visitFileFailed(Path file, IOException exc) {
    return checkEntry(file);
  }

  private FileVisitResult checkEntry(Path file) {
    // The start path is compared by reference, not with equals.
    if (file == root) {
      return FileVisitResult.CONTINUE;
    }

    flag.set(false);
    return FileVisitResult.TERMINATE;
  }

}
