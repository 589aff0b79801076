package nortania;

import org.jetbrains.annotations.NotNull;

/** Subclasses override when needed of the methods below. {@link #accept(MenuElement)} sets the current element
 * and clears it afterwards. Thus a visitor method can call {@link #getElement} in order to query the element
 * being visited. */
public abstract class MenuNode {
  private MenuElement element;

  protected MenuNode() {
  }

  @NotNull
  MenuElement getElement() {
    return (MenuElement) Check.notNull(element);
  }

  /** Most clients override. Note that the implementation here ignores the separator. */
  protected void visitSeparator() {
  }

  /** Most clients override */
  protected void visitAction(@NotNull ActionId action) {
  }

  /** Most clients override */
  protected void visitMenu(@NotNull ActionGroup menu) {
  }

  /** Most clients override */
  protected void visitId(@NotNull String id) {
  }

  void accept(@NotNull MenuElement d) {
    this.element = d;
    try {
      d.accept(this);
    }
    finally {
      this.element = null;
    }
  }
}
