/*
 * Maps file extensions to icons taken from the platform's registered programs and caches each
 * lowercase extension, misses included. It also cuts a fallback TileSheet from the
 * FileManagerImages strip, and createRenderer hands this cache to a CellPainter. The first Image
 * it creates registers a display listener that disposes every cached icon through disposeAll.
 */
package nortania;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;

import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.ImageData;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.program.Program;
import org.eclipse.swt.widgets.Display;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

final class FileIconCache {
    private final Display display;
    final int iconWidth;
    final int iconHeight;
    /**
     * Keys are lowercase extensions and values are an Image or null; a null value marks an
     * extension already looked up without an icon, so Program is not asked again.
     */
    private final Map cache;
    final TileSheet blankIcon;
    /**
     * Keeps the display listener from being registered more than once.
     */
    private boolean disposeListenerAdded;

    public FileIconCache(@NotNull Display display) {
        this.cache = new HashMap();
        this.display = display;
        Image strip = FileManagerImages.getFilesIcon();
        this.blankIcon = new TileSheet(2, 3, strip);
        Rectangle bounds = strip.getBounds();
        // The strip is three columns by two rows, so a 48×32 strip gives 16×16 icons.
        this.iconWidth = bounds.width / 3;
        this.iconHeight = bounds.height / 2;
    }

    public void disposeAll() {
        Iterator icons = this.cache.values().iterator();

        while (icons.hasNext()) {
            Image icon = (Image) icons.next();
            if (icon == null) {
                continue;
            }
            icon.dispose();
        }
        // Once cleared, later lookups create new images.
        this.cache.clear();
    }

    public SizedPainter createRenderer(String path, boolean selected, boolean directory, boolean recessed) {
        // The boolean becomes 1 or 0 for the CellPainter.
        int param = recessed ? 1 : 0;
        return new CellPainter(this, selected, param, path, directory);
    }

    // Extensions without a program icon are cached as null.
    @Nullable
    final Image getFileIcon(String path) {
        int dot = path.lastIndexOf(46);
        // A dot value below 1 covers both no separator (-1) and a separator at index 0, as in
        // ".profile"; such names return null and are not cached.
        if (dot < 1) {
            return null;
        }
        String extension = path.substring(dot + 1).toLowerCase(Locale.ROOT);
        // This uses containsKey rather than get alone, because null is stored as a cached miss.
        if (this.cache.containsKey(extension)) {
            return (Image) this.cache.get(extension);
        }
        Program program = Program.findProgram(extension);
        if (program == null) {
            if (extension.equals("7z") || extension.equals("gz")) {
                // A recursive lookup with a sample zip name reuses the zip entry, and the same
                // Image is then cached under this extension too.
                Image zipIcon = getFileIcon("1.zip");
                if (zipIcon != null) {
                    this.cache.put(extension, zipIcon);
                    return zipIcon;
                }
            }
            this.cache.put(extension, null);
            return null;
        }
        ImageData programImageData = program.getImageData();
        Image icon = null;
        if (programImageData != null) {
            icon = new Image(this.display, programImageData);
            // The listener is added only once an Image has actually been created.
            if (!this.disposeListenerAdded) {
                this.display.addListener(12, event -> this.disposeAll());
                this.disposeListenerAdded = true;
            }
        }
        this.cache.put(extension, icon);
        return icon;
    }
}
