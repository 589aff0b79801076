/*
 * Objects that are ordered by a string sort key, with one shared comparator instance.
 */
package nortania;

public interface NamedObject {
  String getSortKey();

  NamedObjectComparator comparator = new NamedObjectComparator();
}
