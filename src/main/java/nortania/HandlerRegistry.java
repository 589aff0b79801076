/*
 * Maps string ids to Consumer handlers; dispatch looks up the id and passes the sink to its
 * handler.
 */
package nortania;

import java.util.HashMap;
import java.util.Map;
import java.util.function.Consumer;

import org.jetbrains.annotations.NotNull;

public final class HandlerRegistry implements CommandDispatcher {
  private final Map handlers = new HashMap();

  @Override
  public void dispatch(String id, ItemSink sink) {
    final Consumer h = (Consumer) handlers.get(id);
    // An unknown id throws IllegalOptionException instead of being ignored.
    if (h == null)
      throw new IllegalOptionException("No handler registered for " + id);
    h.accept(sink);
  }

  public void register(@NotNull String id, @NotNull Consumer runnable) {
    // Each id may be registered once; a repeat fails the check before the map is changed.
    Check.isTrue(!handlers.containsKey(id));
    handlers.put(id, runnable);
  }
}
