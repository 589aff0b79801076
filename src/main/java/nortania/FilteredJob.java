/*
 * Lets a ContextAction run its abstract performAction only on SyncItems that are neither skipped
 * nor excluded; subclasses may narrow isEligible.
 */
package nortania;

import org.jetbrains.annotations.NotNull;

public abstract class FilteredJob extends ContextAction {
    protected FilteredJob(@NotNull final SyncItem item) {
        super(item);
    }

    protected boolean isEligible(@NotNull final SyncItem item) {
        return !item.isSkipped() && !item.isExcluded();
    }

    @Override
    protected boolean isApplicable(@NotNull final Object context) {
        // The context is cast to SyncItem, so any other object causes a ClassCastException.
        return this.isEligible((SyncItem) context);
    }

    @Override
    protected void applyToContext(@NotNull final Object context) {
        this.performAction((SyncItem) context);
    }

    protected abstract void performAction(@NotNull SyncItem item);
}
