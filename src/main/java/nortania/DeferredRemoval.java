package nortania;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.jetbrains.annotations.NotNull;

/** Collects separators and empty submenus of a menu, and removes all collected elements
 * when {@link #removePending()} is called. */
final class DeferredRemoval extends MenuNode {
  private final List pending = new ArrayList();

  private boolean appending = true;

  /** Set while {@code appending} is {@code false} */
  private MenuElement lastItem;

  final ActionGroup menu;

  DeferredRemoval(ActionGroup menu) {
    this.menu = menu;
  }

  @Override
  public void visitAction(@NotNull ActionId id) {
    appending = false;
    lastItem = null;
  }

  @Override
  public void visitSeparator() {
    MenuElement item = getElement();
    if (appending)
      pending.add(item);
    else
      lastItem = item;
    appending = true;
  }

  @Override
  public void visitMenu(@NotNull ActionGroup sub) {
    if (sub.size() > 0) {
      // keep non-empty submenu
      appending = false;
      lastItem = null;
    }
    else {
      // remove empty submenu
      for (Iterator i = menu.items.iterator(); i.hasNext(); ) {
        MenuElement element = (MenuElement) i.next();
        if (element instanceof SubMenuElement) {
          SubMenuElement subMenuItem = (SubMenuElement) element;
          if (subMenuItem.getMenu() == sub)
            pending.add(element);
        }
      }
    }
  }

  @Override
  public void visitId(@NotNull String id) {
    appending = false;
    lastItem = null;
  }

  /** Remove pending elements. Does not clear {@link #pending}. */
  protected void removePending() {
    menu.items.removeAll(pending);

    if (lastItem != null)
      menu.items.remove(lastItem);
  }
}
