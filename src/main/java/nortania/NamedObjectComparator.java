/*
 * Orders NamedObject values by the natural string order of their sort keys and puts null objects
 * first. The raw compare casts both of its arguments to NamedObject.
 */
package nortania;

import java.util.Comparator;

public final class NamedObjectComparator implements Comparator {
  public int compareNamed(final NamedObject a, final NamedObject b) {
    if (a == null && b == null) {
      return 0;
    }
    if (a == null) {
      return -1;
    }
    if (b == null) {
      return 1;
    }
    return a.getSortKey().compareTo(b.getSortKey());
  }

  @Override
  public int compare(final Object a, final Object b) {
    return compareNamed((NamedObject) a, (NamedObject) b);
  }
}
