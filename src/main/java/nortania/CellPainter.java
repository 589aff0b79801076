/*
 * Paints one icon cell whose size comes from a shared FileIconCache. A highlighted cell draws a
 * tile from the owner's blankIcon. Any other cell draws the image cached under imageKey, or a
 * different blankIcon tile when nothing is cached. A marker tile can then be laid over either
 * result.
 */
package nortania;

import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Rectangle;
import org.jetbrains.annotations.NotNull;

class CellPainter implements SizedPainter {
    final boolean highlighted;
    final int column;
    final String imageKey;
    final boolean showMarker;
    final FileIconCache owner;

    CellPainter(FileIconCache owner, boolean highlighted, int column, String key, boolean marker) {
        this.owner = owner;
        this.highlighted = highlighted;
        this.column = column;
        this.imageKey = key;
        this.showMarker = marker;
    }

    @Override
    public void paint(int x, int y, int height, @NotNull GC gc) {
        int startY = this.getOffsetY(y, height);
        if (this.highlighted) {
            this.owner.blankIcon.getTile(this.column, 1).paint(x, startY, this.owner.iconHeight, gc);
        } else {
            Image icon = this.owner.getFileIcon(this.imageKey);
            if (icon != null) {
                Rectangle bounds = icon.getBounds();
                // The whole source image is scaled to iconWidth by iconHeight, whatever its own
                // bounds are.
                gc.drawImage(icon, 0, 0, bounds.width, bounds.height, x, startY, this.owner.iconWidth, this.owner.iconHeight);
            } else {
                this.owner.blankIcon.getTile(this.column, 0).paint(x, startY, this.owner.iconHeight, gc);
            }
        }

        if (this.showMarker) {
            this.owner.blankIcon.getTile(this.column, 2).paint(x, startY, this.owner.iconHeight, gc);
        }

    }

    @Override
    public int getWidth() {
        return this.owner.iconWidth;
    }

    @Override
    public int getHeight() {
        // Two pixels over the icon height, so a row of exactly this height puts the centred icon
        // (2)/2 = 1 pixel below its top.
        return this.owner.iconHeight + 2;
    }

    // Centers the icon vertically within the given height.
    private int getOffsetY(int y, int height) {
        // A 20-pixel row with a 16-pixel icon gives y + 2. A row shorter than the icon gives a
        // negative shift truncated toward zero: 13 and 16 give y - 1.
        return y + (height - this.owner.iconHeight) / 2;
    }
}
