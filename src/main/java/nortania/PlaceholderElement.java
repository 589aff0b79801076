/*
 * Menu element whose accept does nothing, so every visitor passes over it; toString reports
 * "placeholder".
 */
package nortania;

import org.jetbrains.annotations.NotNull;

class PlaceholderElement implements MenuElement {
  @Override
  public void accept(@NotNull MenuNode d) {
  }

  @Override
  public String toString() {
    return "placeholder";
  }
}
