/*
 * Contract for a panel that builds its controls, then yields an IoRunnable that applies their
 * state.
 */
package nortania;

import org.eclipse.swt.widgets.Composite;

abstract class AttributePanel {

    protected abstract void createControls(ButtonCallback buttoncallback, Composite composite);

    protected abstract IoRunnable createApplier();

}
