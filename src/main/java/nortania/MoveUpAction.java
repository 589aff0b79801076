/*
 * List action that moves the chosen item one place up in the model's notifying list, then
 * reselects it and flushes the control. isActionEnabled and applyAction route through isMovable
 * and moveUpItem, so an item moves only when it has a value, the list is non-empty and the item is
 * not already first.
 */
package nortania;

import java.util.List;

import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;

final class MoveUpAction extends AbstractListAction {
  private final Control control;

  public MoveUpAction(@NotNull ListItem listItem, @NotNull ItemFilter itemFilter, @NotNull Control control) {
    super(listItem, itemFilter);
    this.control = control;

    setTitle(UiStrings.moveUpText());
    setFilter(ItemFilter.ALL);
    initialize();
  }

  @Override
  protected boolean isMovable(@NotNull ListItem item) {
    if (!super.isMovable(item)) {
      return false;
    }

    final Object value = item.getValue();
    if (value == null) {
      return false;
    }

    final ItemModel itemModel = (ItemModel)getAccess().getItems();
    final List items = itemModel.getItems();

    if (items.size() <= 0) {
      return false;
    }

    // The check is by identity, so only the very object at index 0 counts as first.
    return items.getFirst() != value;
  }

  protected void moveUpItem(@NotNull ListItem item) {
    final NotifyingList items = ((ItemModel)getAccess().getItems()).getItems();
    final Object value = item.getValue();

    final int index = items.indexOf(value);
    // Batching makes the remove and re-insert reach listeners as one change; an item at index 3
    // ends at index 2.
    items.getNotifier().beginBatch();

    try {
      items.remove(index);
      items.add(index - 1, value);
    } finally {
      items.getNotifier().endBatch();
    }

    // reselect the item
    getSelector().select(value);

    DisplayUtil.flush(control);
  }

  @Override
  protected void applyAction(@NotNull Object listItem) {
    moveUpItem((ListItem)listItem);
  }

  @Override
  protected boolean isActionEnabled(@NotNull Object listItem) {
    return isMovable((ListItem)listItem);
  }
}
