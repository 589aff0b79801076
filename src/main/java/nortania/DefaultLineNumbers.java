/*
 * Default LineNumberProvider that labels zero-based lines with one-based numbers, keeps every
 * label visible and adds no colors of its own. LineNumberBar falls back to a shared instance of it
 * whenever no other provider is set.
 */
package nortania;

import org.eclipse.swt.graphics.Color;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

class DefaultLineNumbers implements LineNumberProvider {
    @Override
    @NotNull
    public String formatLineNumber(int line) {
        String label = String.valueOf(line + 1);
        if (label == null) {
            nullFailure(0);
        }

        return label;
    }

    @Override
    @NotNull
    public String formatPreviousLine(int line) {
        // Delegates to formatLineNumber(line - 1), so the result is String.valueOf(line). Passing
        // the line count 120 yields "120", the widest label LineNumberBar measures.
        String label = this.formatLineNumber(line - 1);
        if (label == null) {
            nullFailure(1);
        }

        return label;
    }

    @Override
    @Nullable
    public Color getLineBackground(int line, @NotNull BackgroundColorSource source) {
        if (source == null) {
            nullFailure(2);
        }

        // Never supplies a background, whatever the line.
        return null;
    }

    @Override
    @Nullable
    public Color getLineColor(int line, @Nullable Color color, @NotNull BackgroundColorSource source) {
        if (source == null) {
            nullFailure(3);
        }

        // Returns the supplied color unchanged, including null.
        return color;
    }

    @Override
    public boolean isLabelVisible(int line) {
        return true;
    }

    /**
     * Builds the failure by index. Indexes 2 and 3 throw IllegalArgumentException naming argument
     * "1" or "2"; any other index throws IllegalStateException for a null return.
     */
    private static void nullFailure(int index) {
        String format;
        switch (index) {
            case 2:
            case 3:
                format = "Argument %s for @NotNull parameter must not be null";
                break;
            default:
                format = "@NotNull method must not return null";
        }

        int argCount;
        switch (index) {
            case 2:
            case 3:
                argCount = 1;
                break;
            default:
                argCount = 0;
        }

        Object[] args = new Object[argCount];
        switch (index) {
            case 2:
                args[0] = "1";
                break;
            case 3:
                args[0] = "2";
                break;
            default:
        }

        String message = String.format(format, args);
        RuntimeException exception;
        switch (index) {
            case 2:
            case 3:
                exception = new IllegalArgumentException(message);
                break;
            default:
                exception = new IllegalStateException(message);
        }

        throw exception;
    }
}
