/*
 * Menu element holding one ActionId: accept passes the action to the node's visitAction, and
 * toString prefixes it with "action".
 */
package nortania;

import org.jetbrains.annotations.NotNull;

final class ActionItem3 implements MenuElement {
  private final ActionId action;

  public ActionItem3(@NotNull ActionId action) {
    this.action = action;
  }

  @Override
  public void accept(@NotNull MenuNode n) {
    n.visitAction(action);
  }

  @Override
  public String toString() {
    return "action " + action.toString();
  }
}
