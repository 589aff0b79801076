/*
 * Overrides only visitMenu, calling initialize on the group; the other visit methods are inherited
 * from MenuNode unchanged.
 */
package nortania;

import org.jetbrains.annotations.NotNull;

/** Initializes each visited submenu. */
class RefreshAction2 extends MenuNode {
  RefreshAction2(ActionGroup menu) {
  }

  @Override
  public void visitMenu(@NotNull ActionGroup menu) {
    menu.initialize();
  }
}
