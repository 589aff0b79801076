/*
 * Turns each visited action into a toolbar item by applying the mapper, then adds that item to the
 * target section.
 */
package nortania;

import java.util.function.Function;

class FunctionActionVisitor implements ActionVisitor {
  /** Target of all actions traversed with this instance */
  final ToolbarSection target;

  final Function mapper;

  FunctionActionVisitor(ActionList list, ToolbarSection target, Function mapper) {
    this.target = target;
    this.mapper = mapper;
  }

  @Override
  public void visitAction(ActionId action) {
    AbstractAction item = (AbstractAction) mapper.apply(action);
    // A null result from the mapper skips the action, so the mapper also works as a filter.
    if (item == null)
      return;
    target.addItem(item);
  }
}
