/*
 * Removes from the model those compare entries of a history menu that report a missing path, then
 * rebuilds the menu.
 */
package nortania;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import org.jetbrains.annotations.NotNull;

final class RemoveObsoleteEntriesCommand extends AbstractAction {
    private final List entries;
    private final History model;
    private final HistoryControllerBase owner;

    protected RemoveObsoleteEntriesCommand(@NotNull HistoryControllerBase owner, @NotNull List entries, @NotNull History model) {
        super();
        this.owner = owner;
        this.entries = entries;
        this.model = model;
        this.setText(ActionLabels.getRemoveObsoleteLabel());
        this.setDescription("");
    }

    @Override
    protected void execute() {
        // A menu of three entries, one with a missing path, removes just that one. With none
        // missing, an empty collection is passed and refresh still runs.
        Collection obsolete = new ArrayList();
        Iterator iterator = this.entries.iterator();

        while(iterator.hasNext()) {
            CompareEntry entry = (CompareEntry)iterator.next();
            if (entry.hasMissingPath()) {
                obsolete.add(entry);
            }
        }

        this.model.removeCompareEntries(obsolete);
        this.owner.refresh(this.model, false);
    }

}
