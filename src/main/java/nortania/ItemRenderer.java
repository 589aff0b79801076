/*
 * Renders an action by adding it to the sink directly, with no change.
 */
package nortania;

public class ItemRenderer {
  public void render(AbstractAction action, ItemSink sink) {
    sink.addAction(action);
  }
}
