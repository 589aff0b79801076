/*
 * Action that locks the item's operation. It is enabled only for a local file that the sorting
 * filter reports as filtered, and only while the item is not busy.
 */
package nortania;

import org.jetbrains.annotations.NotNull;

public final class FilterGatedAction extends SelectionAction {

    private final SortingSettings filter;

    public FilterGatedAction(SortingSettings l, SyncItem values) {
        super(values);
        filter = l;
        setRequiresFile(true);
        register();
    }

    @Override
    public void contextChanged() {
        super.contextChanged();
        final SyncItem values = (SyncItem) getContext();
        final LocalFile localFile = values.getLocalFile();
        // Re-evaluated on every context change; a missing local file disables the action before
        // the filter is asked.
        setActionEnabled(localFile != null && !values.isBusy() && filter.isFiltered(localFile));
    }

    @Override
    protected void performOn(@NotNull SyncItem values, @NotNull LocalFile localFile) {
        values.getOperation().lock();
    }

}
