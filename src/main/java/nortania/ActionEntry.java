/*
 * Wraps one ActionId so it can be visited: accept hands the action to the visitor's visitAction,
 * and toString shows only the action.
 */
package nortania;

import org.jetbrains.annotations.NotNull;

final class ActionEntry implements Visitable {
  private final ActionId action;

  public ActionEntry(@NotNull ActionId action) {
    this.action = action;
  }

  @Override
  public void accept(ActionVisitor visitor) {
    visitor.visitAction(action);
  }

  @Override
  public String toString() {
    return action.toString();
  }
}
