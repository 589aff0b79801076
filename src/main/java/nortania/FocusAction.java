/*
 * Action that gives keyboard focus to the control passed in, when run.
 */
package nortania;

import org.eclipse.swt.widgets.Control;

class FocusAction extends AbstractAction {

    final Control control;

    FocusAction(TreePage treePage, Control search) {
        this.control = search;
    }

    @Override
    public void run() {
        control.setFocus();
    }

}
