/*
 * Menu element for a separator: accept calls the node's visitSeparator, and toString yields
 * "separator".
 */
package nortania;

import org.jetbrains.annotations.NotNull;

final class SeparatorElement implements MenuElement {
  public SeparatorElement() {
  }

  @Override
  public void accept(@NotNull MenuNode d) {
    d.visitSeparator();
  }

  @Override
  public String toString() {
    return "separator";
  }
}
