/*
 * Static helpers for trailing carriage returns and line feeds in strings, plus a check that all
 * lines in a LineStore share one separator.
 */
package nortania;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class LineBreaks {
    /**
     * Walks back over trailing '\r' and '\n', so "ab\r\n" becomes "ab". A string without trailing
     * breaks is returned as is, and one made only of breaks becomes empty.
     */
    public static String stripLineEnd(String text) {
        int length;
        for(length = text.length(); length > 0 && isLineBreak(text.charAt(length - 1)); --length) {
        }

        if (length >= text.length()) {
            return text;
        } else {
            return text.substring(0, length);
        }
    }

    /**
     * Counterpart of stripLineEnd that returns the cut tail instead: "ab\r\n" gives "\r\n" and
     * "ab" gives "".
     */
    public static String trailingLineBreaks(String text) {
        int length;
        for(length = text.length(); length > 0 && isLineBreak(text.charAt(length - 1)); --length) {
        }

        if (length >= text.length()) {
            return "";
        } else {
            return text.substring(length);
        }
    }

    public static boolean isLineBreak(char c) {
        return c == '\r' || c == '\n';
    }

    public static boolean endsWithLineBreak(String text) {
        return text.endsWith("\n") || text.endsWith("\r\n") || text.endsWith("\r");
    }

    // Returns the line separator shared by all lines that have one, or null if they differ.
    @Nullable
    public static String commonValue(@NotNull LineStore store) {
        if (store == null) {
            nullFailure(0);
        }

        String common = null;

        // Lines whose separator is null are skipped, so a store with no separators at all also
        // yields null.
        for(int index = 0; index < store.getLineCount(); ++index) {
            String separator = Encoding.getLineSeparator(store.getLine(index));
            if (separator != null) {
                if (common == null) {
                    common = separator;
                } else if (!common.equals(separator)) {
                    return null;
                }
            }
        }

        return common;
    }

    /**
     * An empty or reversed range counts as not blank. Otherwise every character from start to end
     * - 1 must be '\r' or '\n'.
     */
    public static boolean isBlankRange(String text, int start, int end) {
        if (end - start < 1) {
            return false;
        } else {
            for(int index = start; index < end; ++index) {
                if (!isLineBreak(text.charAt(index))) {
                    return false;
                }
            }

            return true;
        }
    }

    /**
     * Gives the same length as stripLineEnd's result without building a substring. For "ab\n" the
     * loop stops at index 1 and the increment gives 2; for "" or "\n" the counter ends at -1 and
     * the increment gives 0.
     */
    public static int trimmedLength(String text) {
        int length = text.length();
        while (length-- > 0 && isLineBreak(text.charAt(length))) {
        }

        ++length;
        return length;
    }

    private static void nullFailure(int index) {
        String message = String.format("Argument %s for @NotNull parameter must not be null", "0");
        throw new IllegalArgumentException(message);
    }
}
