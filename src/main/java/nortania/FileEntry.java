/*
 * Holds one found path plus the symbolic-link flag read from its attributes at construction, so
 * the attributes object itself is not kept.
 */
package nortania;

import java.nio.file.Path;
import java.nio.file.attribute.BasicFileAttributes;

import org.jetbrains.annotations.NotNull;

class FileEntry {
  final Path path;
  final boolean symbolicLink;

  FileEntry( @NotNull Path path, @NotNull BasicFileAttributes attributes ) {
    this.path = path;
    this.symbolicLink = attributes.isSymbolicLink();
  }
}
