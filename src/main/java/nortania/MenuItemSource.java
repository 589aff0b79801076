/*
 * Lists the actions registered in an ActionRegistry and names each one through a MenuItemNamer.
 */
package nortania;

import java.util.HashSet;
import java.util.Set;

public class MenuItemSource implements ItemSource
{
  private final ActionRegistry tree;
  private final MenuItemNamer namer;

  public MenuItemSource(ActionRegistry tree, MenuItemNamer namer)
  {
    this.tree = tree;
    this.namer = namer;
  }

  @Override
  public Set getItems()
  {
    Set itemIds = this.tree.getActionIds();
    // Ids for which the registry returns no action are skipped.
    Set items = new HashSet(itemIds.size());
    for (ActionId itemId : (Set<ActionId>) itemIds) {
      AbstractAction item = this.tree.getAction(itemId);
      if (item != null) {
        items.add(item);

        // Checks that the registry returns an action carrying the same id instance it was looked
        // up by.
        Check.assertTrue(item.getActionId() == itemId);
      }
    }
    return items;
  }

  @Override
  public String getName(AbstractAction action) {
    ActionId id = action.getActionId();
    // Every action offered here must have an id, since the name is derived from it.
    Check.assertTrue(id != null);
    return this.namer.getMenuItemName(id);
  }
}
