/*
 * Action that unlocks the item's operation. It is eligible only when the sorting filter does not
 * report the target as filtered, the opposite of the condition for the lock action.
 */
package nortania;

import org.jetbrains.annotations.NotNull;

public final class UnlockAction extends FilteredJob {

    private final SortingSettings filter;

    public UnlockAction(SortingSettings l, SyncItem values) {
        super(values);
        filter = l;
        register();
    }

    @Override
    protected boolean isEligible(@NotNull SyncItem values) {
        return super.isEligible(values) && !filter.isFiltered(values.getTarget());
    }

    @Override
    protected void performAction(@NotNull SyncItem values) {
        values.getOperation().unlock();
    }

}
