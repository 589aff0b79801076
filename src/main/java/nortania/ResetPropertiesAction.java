/*
 * Menu and toolbar action that asks for confirmation before resetting the selected properties to
 * their defaults. It is enabled only for a non-empty selection. It builds singular or plural
 * dialog text from the selection size and hands a ResetPropertiesTask holding the selected set to
 * the dialog.
 */
package nortania;

import java.util.Set;

import org.jetbrains.annotations.NotNull;

class ResetPropertiesAction extends ItemAction {
    final LowLevelPropertiesPage page;

    ResetPropertiesAction(LowLevelPropertiesPage page, ListItem item) {
        super(item);
        this.page = page;

        // The ellipsis in the label signals that a dialog follows.
        setText(UiStrings.withEllipsis("Reset"));
        setImageDescriptor(ChangeLocation.getImage(Priority.DEFAULT, 90));

        setEnabled();
    }

    @Override
    protected boolean isApplicable(@NotNull ListItem item) {
        return super.isApplicable(item) && item.getSelectionCount() > 0;
    }

    protected void confirmReset(@NotNull ListItem item) {
        Set properties = item.getSelectedItemSet();
        if (properties.isEmpty()) {
            return;
        }

        int size = properties.size();
        // A single property is named by its key, while more are given as a count. Three selected
        // properties, for example, ask: Do you want to reset 3 system properties to their
        // defaults?
        String topic = size == 1
                ? "Do you want to reset property '"
                        + ((Property) properties.iterator().next()).getKey()
                        + "' to its default?"
                : "Do you want to reset " + size + " system properties to their defaults?";
        String text = size == 1
                ? "The new value will be active after restarting " + ProductInfo.getProductName() + "."
                : "The new values will be active after restarting " + ProductInfo.getProductName() + ".";
        new CheckboxMessageDialog("scPropertiesReset", "Reset Properties", topic, text, "Reset", false,
                page.dialogHost).open(new ResetPropertiesTask(this, properties));
    }

    @Override
    protected void perform(@NotNull Object o) {
        confirmReset((ListItem) o);
    }

    @Override
    protected boolean isEnabledFor(@NotNull Object o) {
        return isApplicable((ListItem) o);
    }
}
