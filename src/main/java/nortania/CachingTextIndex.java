/*
 * Wraps a TextIndex and remembers the most recent mapIndex argument and result, while every other
 * query passes straight through. append and replace clear the remembered pair before delegating,
 * so a result from before a text change is never returned.
 */
package nortania;

import org.jetbrains.annotations.NotNull;

// Remembers the last mapIndex result until the text changes.
public class CachingTextIndex implements TextIndex {

    private final TextIndex delegate;
    /**
     * The value -1 marks an empty cache. Because a hit also needs cachedKey >= 0, a negative
     * argument is never served from the cache: mapIndex(-1) always reaches the delegate.
     */
    private int cachedKey;
    private int cachedValue;

    public CachingTextIndex(@NotNull TextIndex textIndex) {
        cachedKey = -1;
        cachedValue = -1;
        delegate = textIndex;
    }

    @Override
    public int mapIndex(int i) {
        if (cachedKey >= 0 && i == cachedKey) {
            return cachedValue;
        }
        int i2 = delegate.mapIndex(i);
        cachedKey = i;
        cachedValue = i2;
        return i2;
    }

    @Override
    public int mapBack(int i) {
        return delegate.mapBack(i);
    }

    @NotNull
    @Override
    public TextLine getLine(int i) {
        return delegate.getLine(i);
    }

    @Override
    public int size() {
        return delegate.size();
    }

    @Override
    public int findIndex(int i, int i2) {
        return delegate.findIndex(i, i2);
    }

    @Override
    public int findText(@NotNull String str) {
        return delegate.findText(str);
    }

    @Override
    public void append(@NotNull String str) {
        invalidateCache();
        delegate.append(str);
    }

    @Override
    public void replace(int i, int i2, @NotNull String str) {
        invalidateCache();
        delegate.replace(i, i2, str);
    }

    private void invalidateCache() {
        cachedKey = -1;
        cachedValue = -1;
    }
}
