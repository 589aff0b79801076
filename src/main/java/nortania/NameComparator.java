/*
 * Sorts results by the last path element, in the direction given at construction.
 */
package nortania;

import org.jetbrains.annotations.NotNull;

class NameComparator extends TableComparator {
  NameComparator(FindPanel view, boolean ascending) { super( ascending ); }

  protected String getName( @NotNull FileEntry entry ) {
    return entry.path.getFileName().toString();
  }

  @Override
  protected String getName(@NotNull Object o) {
    return getName((FileEntry) o);
  }
}
