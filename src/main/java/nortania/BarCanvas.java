/*
 * Base canvas for editor side bars. The constructor registers the widget with ColorRegistry2 under
 * "own" and routes each SWT Paint event (type 9) to the subclass's paint, skipping it when the
 * event's graphics context is already disposed. Subclasses supply measure and getWidth for sizing.
 */
package nortania;

import org.eclipse.swt.widgets.Canvas;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.jetbrains.annotations.NotNull;

public abstract class BarCanvas extends Canvas {
    public abstract void measure();

    public abstract int getWidth();

    protected abstract void paint(@NotNull Event event);

    protected BarCanvas(@NotNull Composite parent) {
        super(checkNotNull(parent), 536870912);
        ColorRegistry2.register("own", this);
        this.addListener(9, (event) -> {
            if (!event.gc.isDisposed()) {
                this.paint(event);
            }

        });
    }

    @NotNull
    private static Composite checkNotNull(Composite parent) {
        if (parent == null) {
            nullFailure(0);
        }

        return parent;
    }

    /**
     * Always throws IllegalArgumentException, and the message names argument "0" whatever index is
     * passed.
     */
    private static void nullFailure(int index) {
        String message = String.format("Argument %s for @NotNull parameter must not be null", "0");
        throw new IllegalArgumentException(message);
    }
}
