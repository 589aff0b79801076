/*
 * Editable text model that keeps a text store, a cached line index, and left and right segment
 * trackers in step on every change, and tells registered listeners before and after each change.
 * insert and setText build a TextChange, notify before, update all parts, then notify after, so
 * listeners see the old text first and the new text second. Line queries go to the index and text
 * queries to the store.
 */
package nortania;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

public final class TextDocument implements TextModel {

    private static final Logger log = LoggerFactory.getLogger("st.document");
    private final List<TextListener> listeners = new ArrayList<>(1);
    private final TextStore text = new SimpleTextStore();
    /**
     * The caching wrapper clears its remembered result on replace and append, so getLineStart
     * stays correct after edits.
     */
    private final TextIndex index = new CachingTextIndex(new LineIndex());
    private final TextSegments leftSegments = new SegmentTracker(Side.LEFT);
    private final TextSegments rightSegments = new SegmentTracker(Side.RIGHT);

    public TextDocument() {
    }

    @Override
    public int getLength() {
        return text.size();
    }

    @NotNull
    @Override
    public String getText(int i, int i2) {
        return text.getText(i, i2);
    }

    @Override
    public int getLineStart(int i) {
        return index.mapIndex(i);
    }

    @Override
    public int getLineEnd(int i) {
        return index.mapBack(i);
    }

    @NotNull
    @Override
    public TextLine getLine(int i) {
        return index.getLine(i);
    }

    @Override
    public int getLineCount() {
        return index.size();
    }

    @Override
    public int findOffset(int i, int i2) {
        return index.findIndex(i, i2);
    }

    @Override
    public int findText(String str) {
        return index.findText(str);
    }

    @Override
    public void insert(int i, int i2, String str) {
        TextChange change = new TextChange(this, i, i2, str);
        notifyBefore(change);
        text.replace(i, i2, str);
        index.replace(i, i2, str);
        int length = str.length();
        // The segments get the replaced range and the new text's length: replacing 2 to 5 with
        // "ab" passes 2, 5 and 2.
        leftSegments.update(i, i2, length);
        rightSegments.update(i, i2, length);
        // The escaped text is built only when the logger is enabled.
        if (log.isEnabled()) {
            log.debug(i + "-" + i2 + " \"" + escapeText(str) + "\"");
        }
        notifyAfter(change);
    }

    @Override
    public void addListener(@NotNull TextListener textListener) {
        listeners.add(textListener);
    }

    @Override
    public void removeListener(@NotNull TextListener textListener) {
        listeners.remove(textListener);
    }

    @Override
    public void setText(@NotNull String str) {
        int length = getLength();
        // The whole current text, 0 to getLength(), is reported as replaced, read before the store
        // changes its length.
        TextChange change = new TextChange(this, 0, length, str);
        notifyBefore(change);
        text.setText(str);
        // The index gets the full new text through append, and both trackers are reset with it
        // rather than updated by range.
        index.append(str);
        leftSegments.clear(str);
        rightSegments.clear(str);
        notifyAfter(change);
    }

    // Makes line breaks visible in the debug log.
    @NotNull
    private String escapeText(String str) {
        // Each CR or LF is replaced by a spaced \r or \n marker, so "a\nb" logs as "a \n b". The
        // scan then steps on by one into the inserted marker, which holds no CR or LF, so the loop
        // ends at the string's end.
        StringBuilder sb = new StringBuilder(str);
        int i = 0;
        while (true) {
            int i2 = i;
            if (i2 < sb.length()) {
                char charAt = sb.charAt(i2);
                if (charAt == '\r') {
                    sb.replace(i2, i2 + 1, " \\r ");
                } else if (charAt == '\n') {
                    sb.replace(i2, i2 + 1, " \\n ");
                }
                i = i2 + 1;
            } else {
                String sb2 = sb.toString();
                return sb2;
            }
        }
    }

    private void notifyBefore(TextChange textChange) {
        for (TextListener textListener : this.listeners) {
            textListener.before(textChange);
        }
    }

    private void notifyAfter(TextChange textChange) {
        for (TextListener textListener : this.listeners) {
            textListener.after(textChange);
        }
    }
}
