/*
 * Layout for a SliderBar container: the content fills the left, the slider takes its preferred
 * width at the right edge, and both are inset by one pixel when the bar is bordered.
 */
package nortania;

import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Layout;

class SliderLayout extends Layout {
    final SliderBar owner;

    SliderLayout(SliderBar owner) {
        super();
        this.owner = owner;
    }

    protected Point computeSize(Composite composite, int widthHint, int heightHint, boolean flushCache) {
        Point contentSize = LayoutUtil.computeSize(this.owner.content, flushCache);
        Point sliderSize = LayoutUtil.computeSize(this.owner.slider, flushCache);
        // Adds two pixels of frame, one per side, to the preferred size.
        int border = this.owner.bordered ? 2 : 0;
        return new Point(contentSize.x + sliderSize.x + border, Math.max(contentSize.y, sliderSize.y) + border);
    }

    protected void layout(Composite composite, boolean flushCache) {
        Point size = composite.getSize();
        int border = this.owner.bordered ? 1 : 0;
        Point sliderSize = LayoutUtil.computeSize(this.owner.slider, flushCache);
        // With a size of 200 by 100, bordered, and a slider width of 15, the content sits at (1,
        // 1) and is 183 wide and 98 high; its width never drops below 1.
        LayoutUtil.setBounds(border, border, Math.max(1, size.x - 2 * border - sliderSize.x), size.y - 2 * border, this.owner.content);
        // In the same case with offsetX 4, the slider sits at x 184 and y 5, and its height never
        // drops below 1.
        LayoutUtil.setBounds(size.x - border - sliderSize.x, border + this.owner.offsetX, sliderSize.x, Math.max(1, size.y - 2 * border - this.owner.offsetX - this.owner.offsetY), this.owner.slider);
    }
}
