/*
 * Builds a short display form of a path: its parent directory, shortened and abbreviated, joined
 * to the full file name.
 */
package nortania;

import java.io.File;
import java.nio.file.Path;

import org.jetbrains.annotations.Nullable;

final class PathFormatter2 {
  public static String format(@Nullable Path path) {
    // A null path shows as "?", which covers a caller passing the parent of a root-level path.
    if (path == null) {
      return "?";
    }

    Path parentPath = path.getParent();
    String parent = parentPath != null ? parentPath.toString() : null;
    // With no parent, as for a root or a bare name, the whole path is abbreviated to 30 characters
    // instead.
    if (parent == null) {
      return StringUtil.abbreviate(FileUtil.pathString(path), 30);
    }

    PathFormatter formatter = PathFormatter.instance();

    StringBuilder b = new StringBuilder(100);
    b.append(StringUtil.abbreviate(formatter.shorten(parent), 25));
    int len = b.length();
    // A separator is added unless the shortened parent already ends with one, as a root directory
    // does.
    if (len == 0 || b.charAt(len - 1) != File.separatorChar) {
      b.append(File.separatorChar);
    }
    b.append(FileUtil.fileName(path));
    return b.toString();
  }
}
