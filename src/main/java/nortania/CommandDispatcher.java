/*
 * Declares a single operation that routes a string id and an ItemSink to handling code.
 */
package nortania;

public interface CommandDispatcher {
  void dispatch(String id, ItemSink sink);
}
