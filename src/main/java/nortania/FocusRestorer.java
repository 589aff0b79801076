/*
 * Restores keyboard focus after a slider click on platforms where SliderBar enables it. On
 * MouseEnter (6) it records the focused control and adds a display-wide FocusIn (15) filter that
 * tracks focus moving to controls other than the slider. MouseExit (7) or Dispose (12) removes the
 * filter, and MouseUp (4) refocuses the recorded control if it is not disposed.
 */
package nortania;

import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;

class FocusRestorer implements Listener {
    private Control lastFocus;
    final SliderBar owner;

    FocusRestorer(SliderBar owner) {
        this.owner = owner;
    }

    @Override
    public void handleEvent(Event event) {
        if (event.type == 15) {
            if (event.widget != this.owner.slider) {
                this.lastFocus = (Control)event.widget;
            }
        } else if (event.type == 6) {
            this.lastFocus = event.display.getFocusControl();
            event.display.addFilter(15, this);
        } else if (event.type == 7 || event.type == 12) {
            event.display.removeFilter(15, this);
        } else if (event.type == 4 && this.lastFocus != null && !this.lastFocus.isDisposed()) {
            this.lastFocus.setFocus();
        }

    }
}
