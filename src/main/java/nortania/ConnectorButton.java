/*
 * Records one drawn connector button: its hit rectangle, its band, its side and whether it is the
 * cross kind, so a click can be mapped back to the band's range data.
 */
package nortania;

import org.eclipse.swt.graphics.Rectangle;

final class ConnectorButton {
    private final Rectangle bounds;
    private final DiffBand band;
    private final boolean fromLeft;
    private final boolean filled;

    public ConnectorButton(Rectangle bounds, DiffBand band, boolean fromLeft, boolean filled) {
        // Copies the rectangle because the panel moves the same Rectangle for a second button.
        this.bounds = new Rectangle(bounds.x, bounds.y, bounds.width, bounds.height);
        this.band = band;
        this.fromLeft = fromLeft;
        this.filled = filled;
    }

    @Override
    public String toString() {
        if (this.fromLeft) {
            return this.filled ? "x " : ">>";
        } else {
            return this.filled ? " x" : "<<";
        }
    }

    boolean hitTest(int x, int y) {
        return this.bounds.contains(x, y);
    }

    public boolean isActive() {
        // Left chevrons and right crosses are active; left crosses and right chevrons are not.
        return this.fromLeft ? !this.filled : this.filled;
    }

    public Object getLeftData() {
        return this.band.leftRange.data;
    }

    public Object getRightData() {
        return this.band.rightRange.data;
    }
}
