/*
 * Right-aligned label showing free space as "free of total (percent) free". An extent's offset is
 * read as the free bytes and its length as the total. The label is created holding the text for
 * 999000000000 of 999000000000, so layout reserves that width. It is then cleared until
 * setFreeSpace gives it a value, and a null extent clears it again.
 */
package nortania;

import java.util.Formatter;
import java.util.Locale;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Control which shows the amount of free space.
 */
final class FreeSpaceLabel {
    private final Label label;

    private static final String SAMPLE_TEXT = formatSpace(999000000000L, 999000000000L);

    public FreeSpaceLabel(@NotNull Composite parent) {
        this.label = ControlFactory.createStyledLabel(SAMPLE_TEXT, SWT.RIGHT, parent);
        LayoutUtil.applyGridData(this.label);
        this.label.setText("");
    }

    public Control getControl() {
        return this.label;
    }

    public void setFreeSpace(@Nullable Extent extent) {
        String text;
        if (extent != null) {
            text = formatSpace(extent.offset, extent.length);
        } else {
            text = "";
        }
        this.label.setText(text);
    }

    /**
     * The percent is truncated. For example, 250 free of 1000 gives 25, and equal values give 100
     * directly. Locale.US keeps the number format the same on every system.
     */
    private static String formatSpace(long free, long length) {
        var perc = free == length ? 100 : (int) (100.0 * free / length); // 100 * free passed a long's range beyond 92 PB (a 200 PB file system read 18%)
        var formatter = new Formatter(Locale.US);
        SizeFormat.appendSize(free, formatter);
        formatter.format(" of ");
        SizeFormat.appendSize(length, formatter);
        formatter.format(" (%d%%) free", perc);
        return formatter.toString();
    }
}
