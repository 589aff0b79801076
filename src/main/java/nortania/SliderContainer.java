/*
 * Composite holding a SliderBar's content and slider. Its toString reports the bar's slider
 * offsets as "offsetX+offsetY", for example "4+0".
 */
package nortania;

import org.eclipse.swt.widgets.Composite;

class SliderContainer extends Composite {
    final SliderBar owner;

    SliderContainer(SliderBar owner, Composite parent, int style) {
        super(parent, style);
        this.owner = owner;
    }

    @Override
    public String toString() {
        return this.owner.offsetX + "+" + this.owner.offsetY;
    }
}
