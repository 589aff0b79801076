/*
 * Keeps an ordered list of pattern lines that can be edited as text or as a list and turned into a
 * PathFilter. Text is split into lines; lines for which trimToNull gives null are dropped, and the
 * rest are sorted and replace the list. After bind has supplied a storage key and backend, it
 * loads stored lines into the list. From then on, each replacement is also stored under that key.
 */
package nortania;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.jetbrains.annotations.Nullable;

public final class PatternList {

  /**
   * Handed out only as an unmodifiable view, so changes must go through setLines and thereby reach
   * the store.
   */
  private final List lines = new ArrayList();
  private String storageKey;
  private OptionsBackend store;

  public PatternList(String text) {
    // storageKey and store are still null here, so the initial text is kept only in memory.
    this.setText(text);
  }

  public List getLines() {
    return Collections.unmodifiableList(lines);
  }

  public void setLines(List newLines) {
    ListUtils.replaceContents(lines, newLines);
    // Both are set only by bind; until then, changes are not stored.
    if (storageKey != null && store != null) {
      PathSettings.store(storageKey, lines, store);
    }
  }

  /**
   * Joins the lines with '\n' and no trailing newline; an empty list gives an empty string.
   */
  public String getText() {
    StringBuilder result = new StringBuilder();
    for (String line : (List<String>) lines) {
      if (result.length() > 0) {
        result.append('\n');
      }
      result.append(line);
    }
    return result.toString();
  }

  public void setText(@Nullable String text) {
    parseText(text);
  }

  public PathFilter getPatterns() {
    return new PathFilter(lines);
  }

  public void bind(String storageKey, OptionsBackend store) {
    this.storageKey = storageKey;
    this.store = store;
    PathSettings.load(storageKey, lines, store);
  }

  private void parseText(@Nullable String text) {
    if (text == null) {
      // Null clears the list rather than failing.
      setLines(Collections.emptyList());
    }
    else {
      List result = new ArrayList();
      try (BufferedReader reader = new BufferedReader(new StringReader(text))) {
        for (String line = reader.readLine(); line != null; line = reader.readLine()) {
          String trimmed = PathMatcher.trimToNull(line);
          if (trimmed != null) {
            result.add(trimmed);
          }
        }
      }
      catch (IOException e) {
        // The reader works on an in-memory string; any IOException is rethrown unchecked.
        throw new IllegalOptionException(e);
      }
      // Natural String order is used and duplicates are kept, so the lines 'b', 'a', 'b' become
      // [a, b, b].
      result.sort((Comparator<String>) String::compareTo);
      setLines(result);
    }
  }
}
