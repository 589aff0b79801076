/*
 * Keeps table listeners and passes layout requests on to a FileIconCache. A listener can be added
 * only if absent and removed only if present, both checked with Check.require.
 */
package nortania;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

public final class ListenerList {
    private final List<TableListener> listeners = new ArrayList<TableListener>();
    private final FileIconCache iconCache;

    public ListenerList(FileIconCache fileIconCache) {
        this.iconCache = fileIconCache;
    }

    public void addListener(@NotNull TableListener listener) {
        Check.require(!listeners.contains(listener));
        listeners.add(listener);
    }

    public void removeListener(@NotNull TableListener listener) {
        Check.require(listeners.contains(listener));
        listeners.remove(listener);
    }

    public SizedPainter createLayout(String text, boolean extraSpaceForIcon, boolean includeGroupSpacing, boolean iconHasShadow) {
        return iconCache.createRenderer(text, extraSpaceForIcon, includeGroupSpacing, iconHasShadow);
    }

    /**
     * Cached icons are disposed before listeners redraw, so the redraw builds them again.
     */
    public void redrawAll() {
        iconCache.disposeAll();
        for (var listener : listeners) {
            listener.redraw();
        }
    }
}
