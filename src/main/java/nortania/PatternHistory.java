/*
 * Keeps used patterns most recent first; addRecent moves an existing copy to the front rather than
 * adding a second one.
 */
package nortania;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

public final class PatternHistory {
  final List patterns = new ArrayList();

  public void addRecent(@NotNull String pattern) {
    patterns.remove( pattern );
    patterns.add( 0, pattern );
  }
}
