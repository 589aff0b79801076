/*
 * Merge-row counterpart: deletes the menu's rows that report a missing path and rebuilds the menu
 * through the owning controller.
 */
package nortania;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

final class RemoveObsoleteRowsCommand extends AbstractAction {
    private final List rows;
    private final History model;
    private final HistoryControllerBaseV2 owner;

    protected RemoveObsoleteRowsCommand(HistoryControllerBaseV2 owner, List rows, History model) {
        this.rows = rows;
        this.model = model;
        this.setText(ActionLabels.getRemoveObsoleteLabel());
        this.setDescription("");
        this.owner = owner;
    }

    @Override
    protected void execute() {
        // Only rows of the list captured with the menu are checked; refresh then runs even when
        // nothing was removed.
        List obsolete = new ArrayList();
        Iterator iterator = this.rows.iterator();

        while(iterator.hasNext()) {
            MergeEntry row = (MergeEntry)iterator.next();
            if (row.hasMissingPath()) {
                obsolete.add(row);
            }
        }

        this.model.removeMergeEntries(obsolete);
        this.owner.refresh(this.model, false);
    }
}
