package nortania;

import org.jetbrains.annotations.NotNull;

/** Element of a menu, visited by a {@link MenuNode}. */
interface MenuElement {
  /** Placeholder element that does nothing when visited */
  MenuElement EMPTY = new PlaceholderElement();

  void accept(@NotNull MenuNode d);
}
