/*
 * Builds "Copy Selection" menu entries. Subclasses supply the selected text, while the static
 * helpers use a connector side's diff title and add an entry only when that side is active. Each
 * entry is disabled when its text is blank.
 */
package nortania;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public abstract class CopySelectionContributor implements MenuContributor {
    protected abstract String getSelectionText();

    public static void addCopyItem(ConnectorSide side, @NotNull MenuBuilder menu) {
        if (side.isActive()) {
            addCopyAction(side.getDiffInfo().getTitle(), menu);
        }
    }

    public static MenuContributor createContributor(@NotNull final ConnectorSide side) {
        return (index, columnId, menu) -> {
            addCopyItem(side, menu);
        };
    }

    @Override
    public void createMenuItems(int index, @Nullable Integer columnId, @NotNull MenuBuilder menu) {
        addCopyAction(this.getSelectionText(), menu);
    }

    private static void addCopyAction(final String text, @NotNull MenuBuilder menu) {
        AbstractAction action = new CopySelectionAction("Copy Selection", text);
        action.setEnabled(!PathMatcher.isBlank(text));
        menu.add(action);
    }
}
