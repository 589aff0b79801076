/*
 * Command that deletes every compare entry of a history menu from the model and then rebuilds that
 * menu.
 */
package nortania;

import java.util.Collection;
import java.util.List;

final class ClearHistoryCommand extends AbstractAction {
    private final List entries;
    private final History model;
    private final HistoryControllerBase owner;

    protected ClearHistoryCommand(HistoryControllerBase owner, List entries, History model) {
        this.entries = entries;
        this.model = model;
        this.setText(ActionLabels.getClearHistoryLabel());
        this.setDescription("");
        this.owner = owner;
    }

    @Override
    protected void execute() {
        // Removes the list captured when the menu was built, then refreshes with applyFirst false
        // so that no entry is reopened.
        this.model.removeCompareEntries((Collection) this.entries);
        this.owner.refresh(this.model, false);
    }
}
