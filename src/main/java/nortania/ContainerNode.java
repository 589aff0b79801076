package nortania;

import org.jetbrains.annotations.NotNull;

/** Visitor which descends into submenus. Subclasses overriding {@link #visitMenu} can call
 * {@code super.visitMenu} to visit the items of the submenu. */
public abstract class ContainerNode extends MenuNode {
  protected ContainerNode() {
  }

  @Override
  protected void visitMenu(@NotNull ActionGroup menu) {
    menu.forEachItem(this);
  }
}
