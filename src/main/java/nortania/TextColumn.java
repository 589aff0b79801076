/*
 * Text-based table column: subclasses supply formatValue. The same text drives measuring, painting
 * and sorting. measureColumn sets width and height before paintCell uses width. Cells are
 * right-aligned within the measured width, and rows sort by comparing their text.
 */
package nortania;

import java.util.HashSet;
import java.util.List;

import org.eclipse.swt.graphics.Device;
import org.eclipse.swt.graphics.GC;

abstract class TextColumn extends TableColumn {
    protected abstract String formatValue(ArchiveEntry2 item);

    protected TextColumn(ColumnType type) {
        super(type);
    }

    /**
     * Rows from through to, both inclusive, are measured. Distinct texts are measured once each,
     * and an empty range measures "" so height is still set. For example, texts 40 and 55 pixels
     * wide with paddings 1 and 1 and padding 4 give 55 + 8 = 63.
     */
    @Override
    public void measureColumn(List<ArchiveEntry2> rows, int from, int to, int offset, int rowHeight, int padding, GC gc) {
        var texts = new HashSet<String>();
        for (int i = from; i <= to; i++) {
            texts.add(getCellText(rows.get(i)));
        }
        if (texts.isEmpty()) {
            texts.add("");
        }
        this.width = 0;
        for (var text : texts) {
            var textSize = gc.textExtent(text, org.eclipse.swt.SWT.DRAW_TAB); // as drawText draws it
            this.width = Math.max(this.width, textSize.x);
            this.height = textSize.y;
        }
        this.width += (getLeftPadding() + getRightPadding()) * padding;
    }

    @Override
    public void paintCell(ArchiveEntry2 item, int x, int y, int rowHeight, int padding, GC gc, Device device) {
        var text = getCellText(item);
        var textSize = gc.stringExtent(text);
        // Right-aligned: the text ends rightPadding × padding pixels before the column's right
        // edge.
        drawText(text, x + width - textSize.x - getRightPadding() * padding, y, rowHeight, gc);
    }

    @Override
    public int compare(ArchiveEntry2 lItem, ArchiveEntry2 rItem) {
        return CompareUtil.compareStrings(formatValue(lItem), formatValue(rItem));
    }

    protected String getCellText(ArchiveEntry2 item) {
        return formatValue(item);
    }
}
