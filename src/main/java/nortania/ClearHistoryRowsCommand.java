/*
 * Clears the merge rows listed in a history menu from the model and then rebuilds the menu.
 */
package nortania;

import java.util.List;

final class ClearHistoryRowsCommand extends AbstractAction {
    private final List rows;
    private final History model;
    private final HistoryControllerBaseV2 owner;

    protected ClearHistoryRowsCommand(HistoryControllerBaseV2 owner, List rows, History model) {
        this.rows = rows;
        this.model = model;
        this.setText(ActionLabels.getClearHistoryLabel());
        this.setDescription("");
        this.owner = owner;
    }

    @Override
    protected void execute() {
        // The rows are those captured when the menu was built; applyFirst false keeps refresh from
        // reopening a row.
        this.model.removeMergeEntries(this.rows);
        this.owner.refresh(this.model, false);
    }
}
