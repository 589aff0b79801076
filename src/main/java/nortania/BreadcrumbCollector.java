/*
 * Records every added entry in two caller-supplied maps, action to label and label to action, and
 * logs an error when either key was already present.
 */
package nortania;

import java.util.Map;

class BreadcrumbCollector extends BreadcrumbMenu {
  final Map labelsByAction;
  final Map actionsByLabel;

  BreadcrumbCollector(ActionLabeler labeler, String mnemonic, Map labelsByAction, Map actionsByLabel) {
    super(labeler, mnemonic);
    this.labelsByAction = labelsByAction;
    this.actionsByLabel = actionsByLabel;
  }

  @Override
  protected void addEntry(String label, ActionId action) {
    // put replaces the earlier value, so the latest label wins in both maps; a duplicate is only
    // logged and the entry is still stored.
    String original = (String) labelsByAction.put(action, label);
    if (original != null)
      LOG.error("Duplicate action " + action.toString() + ": " + original + " vs. " + label);

    ActionId existingAction = (ActionId) actionsByLabel.put(label, action);
    if (existingAction != null)
      LOG.error("Duplicate action " + existingAction + ": " + label);
  }
}
