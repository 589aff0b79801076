/*
 * Action that, for a local file in its context, calls redrawAll on its ListenerList and touches no
 * files.
 */
package nortania;

import org.jetbrains.annotations.NotNull;

public final class ResetAction extends SelectionAction {

    private final ListenerList operation;

    public ResetAction(SyncItem values, ListenerList listenerlist) {
        super(values);
        operation = listenerlist;
        register();
    }

    @Override
    protected void performOn(@NotNull SyncItem values, @NotNull LocalFile localFile) {
        operation.redrawAll();
    }

}
