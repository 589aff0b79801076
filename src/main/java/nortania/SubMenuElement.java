/*
 * Menu element wrapping an ActionGroup: accept passes the group to visitMenu, getMenu exposes it,
 * and toString shows "menu" followed by the group's name.
 */
package nortania;

import org.jetbrains.annotations.NotNull;

final class SubMenuElement implements MenuElement {
  private final ActionGroup menu;

  public SubMenuElement(ActionGroup menu) {
    this.menu = menu;
  }

  @Override
  public void accept(@NotNull MenuNode d) {
    d.visitMenu(menu);
  }

  @Override
  public String toString() {
    return "menu " + menu.getName();
  }

  public ActionGroup getMenu() {
    return menu;
  }
}
