/*
 * Follows the same flow as the compare-entry controller, but for the model's merge entries, with
 * no filtering. refresh sets the HistoryStore's items to a menu builder that lists each row, then
 * the remove-obsolete and clear commands. Those commands edit the model and call refresh again.
 * Subclasses get the left, right and merge paths through showResult.
 */
package nortania;

import java.util.Iterator;
import java.util.List;

import org.jetbrains.annotations.NotNull;

public abstract class HistoryControllerBaseV2 {
    private final HistoryStore history = new HistoryStore("History");

    protected abstract void showResult(String left, String right, String merge, boolean fromHistory);

    protected HistoryControllerBaseV2() {}

    @NotNull
    public History2 getHistory() {
        return this.history;
    }

    public void setHistoryEnabled(boolean enabled) {
        this.history.setEnabled(enabled);
    }

    public void refresh(History model, boolean applyFirst) {
        List rows = model.getMergeEntries();
        if (rows.isEmpty()) {
            // An empty model clears the store's items with null rather than building an empty
            // menu.
            this.history.setItems((HistoryChange) null);
        } else {
            if (applyFirst) {
                this.applyRow((MergeEntry)rows.getFirst(), false);
            }

            // The builder and both commands share the rows list read at the top of this refresh.
            this.history.setItems((HistoryItemProvider) (menu) -> {
                Iterator iterator = rows.iterator();

                while(iterator.hasNext()) {
                    MergeEntry row = (MergeEntry)iterator.next();
                    AbstractAction action = new HistoryRowItem(this, row);
                    action.setText(PathMatcher.toLabelText(row.describe()).replace('\t', ' ')); // an '&' of a path is no mnemonic, a tab no accelerator
                    action.setDescription("");
                    menu.addAction(action);
                }

                menu.addSeparator();
                menu.addAction(new RemoveObsoleteRowsCommand(this, rows, model));
                menu.addAction(new ClearHistoryRowsCommand(this, rows, model));
            });
        }
    }

    private void applyRow(MergeEntry row, boolean fromHistory) {
        this.showResult(PathUtils.toDisplayString(row.getLeft()), PathUtils.toDisplayString(row.getRight()), PathUtils.toDisplayString(row.getMerge()), fromHistory);
    }
}
