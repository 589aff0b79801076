/*
 * Menu element holding a string id: accept passes it to the node's visitId, and toString prefixes
 * it with "id".
 */
package nortania;

import org.jetbrains.annotations.NotNull;

final class IdItem implements MenuElement {
  private final String id;

  public IdItem(@NotNull String id) {
    this.id = id;
  }

  @Override
  public void accept(@NotNull MenuNode n) {
    n.visitId(id);
  }

  @Override
  public String toString() {
    return "id " + id;
  }
}
