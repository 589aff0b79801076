/*
 * Wrapper over a StyledText exposing its top visible line index and a line's y pixel, which the
 * connector panel uses to place bands.
 */
package nortania;

import org.eclipse.swt.custom.StyledText;
import org.jetbrains.annotations.NotNull;

public final class TextViewport {
    @NotNull
    private final StyledText text;

    public TextViewport(@NotNull StyledText text) {
        this.text = text;
    }

    public int getTopIndex() {
        return this.text.getTopIndex();
    }

    public int getLinePixel(int lineIndex) {
        return this.text.getLinePixel(lineIndex);
    }
}
