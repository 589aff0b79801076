/*
 * Sorts path patterns into two groups and tests paths against them. Backslashes are first turned
 * into slashes. Patterns without a slash are matched against the bare name, and patterns with one
 * are matched against the full path built from the archive context. Each group becomes one any-of
 * predicate, or null when it is empty.
 */
package nortania;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.function.Predicate;

import org.jetbrains.annotations.NotNull;

public final class PathFilter {

  private final Predicate includePredicate;
  private final Predicate excludePredicate;

  public PathFilter(Collection internalPatterns) {
    List includePatterns = new ArrayList();
    List excludePatterns = new ArrayList();
    for (String pattern : (Collection<String>) internalPatterns) {
      String normalizedPattern = normalizePath(pattern);
      // Patterns containing a slash are matched against the full path, others against the name only.
      if (PathMatcher.containsChar(normalizedPattern, '/')) {
        if (!normalizedPattern.startsWith("/")) {
          // Anchors the pattern at the root, so 'a\b' ends up as '/a/b'.
          normalizedPattern = "/" + normalizedPattern;
        }
        excludePatterns.add(new PatternFilter(normalizedPattern));
      }
      else {
        // The raw pattern equals its normalized form here: a backslash would have become a slash
        // and sent the pattern to the other branch.
        includePatterns.add(new PatternFilter(pattern));
      }
    }
    includePredicate = includePatterns.size() > 0 ? new AnyOfPredicate(includePatterns) : null;
    excludePredicate = excludePatterns.size() > 0 ? new AnyOfPredicate(excludePatterns) : null;
  }

  public boolean hasPatterns() {
    return includePredicate != null || excludePredicate != null;
  }

  public boolean matches(@NotNull ArchivePath context, @NotNull String path) {
    // The name test runs first and returns early, so the full path is built only when no name
    // pattern matches and slash patterns exist. With no patterns at all, every path fails.
    if (includePredicate != null && includePredicate.test(path)) {
      return true;
    }
    if (excludePredicate == null) {
      return false;
    }
    String fullPath = PathUtils.toPrefix(context.getParentPath()) + path;
    return excludePredicate.test(fullPath);
  }

  private static String normalizePath(String path) {
    return path.replace('\\', '/');
  }
}
