/*
 * Keeps actions in order, each wrapped in an entry, and replays them to a visitor; the mapping
 * methods turn each action into an item for a toolbar section.
 */
package nortania;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.function.Function;

import org.jetbrains.annotations.NotNull;

public final class ActionList {
  private final List entries = new ArrayList();

  private final OptionsBackend root;

  private final SettingsList treeView;

  private boolean enabled = true;
  private boolean visible = true;

  public ActionList() {
    root = null;
    treeView = null;
  }

  public void add(@NotNull ActionId action) {
    // Appending is an insert at the current size, so both paths share the tree-view update.
    insert(entries.size(), action);
  }

  public void insert(int index, @NotNull ActionId action) {
    // index must be between zero and the size, or ArrayList.add throws IndexOutOfBoundsException.
    entries.add(index, new ActionEntry(action));
    if (treeView != null)
      treeView.getItem(index).setAttribute("id", action.getValue());
  }

  public void addMapped(@NotNull ToolbarSection target, @NotNull ItemBuilder builder) {
    // createAction may return null, which addComputed skips.
    addComputed(target, (Function<ActionId, AbstractAction>) (id) -> builder.createAction(id));
  }

  /** Maps the actions and adds the results to {@code target}.
   * @param f maps each action to the item to add; {@code null} results are skipped. */
  public void addComputed(@NotNull ToolbarSection target, @NotNull Function f) {
    accept(new FunctionActionVisitor(this, target, f));
  }

  public void accept(ActionVisitor v) {
    for (Iterator i = entries.iterator(); i.hasNext();) {
      // Entries are visited in list order.
      Visitable e = (Visitable) i.next();
      e.accept(v);
    }
  }
}
