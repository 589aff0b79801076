/*
 * Context-menu action that copies the keys of the selected properties to the clipboard, one key
 * per line. It is enabled only while the selection is non-empty.
 */
package nortania;

import java.util.Iterator;
import java.util.List;

import org.jetbrains.annotations.NotNull;

class CopyKeyAction extends ItemAction {
    CopyKeyAction(LowLevelPropertiesPage page, ListItem item) {
        super(item);

        setText("Copy Key");

        setEnabled();
    }

    @Override
    protected boolean isApplicable(@NotNull ListItem item) {
        return super.isApplicable(item) && item.getSelectionCount() > 0;
    }

    /**
     * Keys are joined with a newline between them but none after the last, so keys a and b give a,
     * newline, b. An empty selection returns early and leaves the clipboard untouched.
     */
    protected void copyKeys(@NotNull ListItem item) {
        List properties = item.getSelectedItems();
        if (properties.isEmpty()) {
            return;
        }

        StringBuilder text = new StringBuilder();
        Iterator it = properties.iterator();
        while (it.hasNext()) {
            Property property = (Property) it.next();
            if (text.length() > 0) {
                text.append("\n");
            }
            text.append(property.getKey());
        }

        UiThread.copyToClipboard(text.toString());
    }

    @Override
    protected void perform(@NotNull Object o) {
        copyKeys((ListItem) o);
    }

    @Override
    protected boolean isEnabledFor(@NotNull Object o) {
        return isApplicable((ListItem) o);
    }
}
