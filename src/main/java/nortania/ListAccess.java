/*
 * Exposes the notifying item list, plus callback-based iteration and execution over items.
 */
package nortania;

import java.util.function.Consumer;

import org.jetbrains.annotations.Nullable;

interface ListAccess {
  NotifyingList getItems();

  void forEachItem(@Nullable Object userData, Consumer callback);

  void runWith(Object itemData, Runnable callback);
}
