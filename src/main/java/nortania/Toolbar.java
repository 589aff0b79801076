/*
 * Custom-drawn SWT composite that holds toolbar items, lays them out in a row or a column, and
 * paints and hit-tests them itself. Adding items marks their graphics dirty. Action property
 * changes and clearItems call invalidateLayout, which sets needsLayout and redraws. The next paint
 * call then runs layoutItems, which rebuilds item graphics through ensureLayout and assigns
 * bounds; horizontal rows go through layoutWithOverflow, so items that do not fit are hidden
 * behind an overflow button. Sizing, layout, painting and hit testing all work on the filtered
 * list from visibleItems rather than the raw items list.
 */
package nortania;

import com.miratra.q.core.prop.BooleanProperty;
import com.miratra.q.core.prop.IntProperty;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.function.Consumer;

import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class Toolbar extends Composite {
    static final IntProperty popupLongClickTimeout = new PopupLongClickTimeoutProp();
    static final BooleanProperty longClickPopupOnly = new LongClickPopupOnlyProp();
    /**
     * The symbol depends on the platform and is also the value handed to PopupSymbolProp.get for
     * popupSymbolValue.
     */
    public static final String popupSymbol = Platform2.useCaretPopupSymbol() ? "\u02c5" : "\u2304";
    /**
     * Text shown on the hidden-items button.
     */
    static final String popupSymbolValue = new PopupSymbolProp().get(Toolbar.popupSymbol);
    static final boolean debug = Config.getBoolean("toolbar.debug", false);
    static final Logger logger = LoggerFactory.getLogger("q.toolbar");
    /**
     * Every added item in insertion order, including items that visibleItems filters out or trims.
     */
    final List items;
    final boolean horizontal;
    final boolean interactive;
    /**
     * Filled by layoutWithOverflow with the items moved behind the overflow button and cleared at
     * the start of each such layout; fillPopupMenu reads it to list those items.
     */
    private final Set pinnedItems;
    /**
     * Exists only for hidden-items toolbars. It is sized, painted and hit-tested apart from the
     * items list, widens getItemSpacing, and stops findOverflowButton from treating a trailing
     * OverflowButton as the overflow target.
     */
    private final OverflowButton hiddenItemsButton;
    /**
     * Registered on each action passed to addItem and removed again through each item's
     * detachListener in clearItems.
     */
    final PropertyListener propertyListener;
    /**
     * Receives the action before a released click runs it in ToolbarItemAdapter.activate; it may
     * stay null.
     */
    Consumer onItemClick;
    /**
     * Starts true so the first paint lays out; invalidateLayout redraws only when this flag goes
     * from false to true.
     */
    private boolean needsLayout;
    @Nullable
    ToolbarItem pressedItem;
    @Nullable
    ToolbarItem activeItem;
    @Nullable
    Rectangle focusRect;
    boolean dragging;
    @Nullable
    private Color normalBackground;
    @Nullable
    private Color outlineColor;
    @Nullable
    private Color hoverBackground;
    /**
     * Set by addItemInternal and cleared by ensureLayout after the item graphics are rebuilt.
     */
    private boolean itemsDirty;
    /**
     * Set temporarily by computeHeight and by each ToolbarSection; while it is set, IconText
     * changes also trigger a relayout.
     */
    boolean open;

    public Toolbar(Composite parent, boolean hiddenItemsToolbar, boolean horizontal, boolean interactive) {
        super(parent, 541589504);
        this.items = new ArrayList();
        this.pinnedItems = new HashSet();
        this.needsLayout = true;
        this.horizontal = horizontal;
        this.interactive = interactive;
        this.setFont(UiThread.getFonts().getDefault());
        // The hidden-items button gets no action; it is created only when hiddenItemsToolbar is
        // true, so later code must check it for null.
        this.hiddenItemsButton = hiddenItemsToolbar ? new OverflowButton(this, null, popupSymbolValue, UiStrings.withEllipsis("Hidden toolbar items"), null) : null;
        ToolbarEventListener eventListener = new ToolbarEventListener(this);
        // The same listener handles each registered event type.
        this.addListener(9, eventListener);
        this.addListener(11, eventListener);
        this.addListener(6, eventListener);
        this.addListener(7, eventListener);
        this.addListener(5, eventListener);
        this.addListener(3, eventListener);
        this.addListener(4, eventListener);

        // Enabled and Selected changes only need a repaint. Icon and visibility changes alter
        // sizes, so they invalidate the layout. Once the widget is disposed, any notification
        // removes all items instead, which also detaches this listener from their actions.
        this.propertyListener = (key) -> {
            if (this.isDisposed()) {
                this.clearItems();
            } else if ("Enabled".equals(key)) {
                this.redraw();
            } else if ("Selected".equals(key)) {
                this.redraw();
            } else if ("icon".equals(key)) {
                this.invalidateLayout();
            } else if ("IconText".equals(key)) {
                if (open) {
                    this.invalidateLayout();
                }
            } else if ("visibility-changed".equals(key)) {
                this.invalidateLayout();
            }
        };
        WidgetNames.set("toolbar", this);
        ToolbarAccessibilityListener accessibilityListener = new ToolbarAccessibilityListener(this);
        // Accessibility queries for the items are answered by ToolbarAccessibilityListener.
        this.getAccessible().addAccessibleControlListener(accessibilityListener);
    }

    @Override
    public Point computeSize(int wHint, int hHint, boolean changed) {
        // The size comes from the items. A hint other than -1 replaces that dimension as given;
        // for example, wHint 200 yields width 200 whatever the items need.
        Point result = this.computeItemsSize(changed);
        if (wHint != -1) {
            result.x = wHint;
        }

        if (hHint != -1) {
            result.y = hHint;
        }

        return result;
    }

    public void addLeadingSeparator() {
        this.addItemInternal(new ToolbarSeparator(this, 0));
    }

    public void addTrailingSeparator() {
        this.addItemInternal(new ToolbarSeparator(this, 1));
    }

    public void addStretchSeparator() {
        // Only the horizontal layout in layoutItemsRow hands extra width to stretching items, so a
        // vertical toolbar fails this check.
        Check.isTrue(this.horizontal, "Stretching separators are only supported for horizontal toolbars.");
        this.addItemInternal(new ToolbarSeparator(this, 2));
    }

    /**
     * Listening to the action lets later icon or visibility changes reach propertyListener and
     * relayout the toolbar.
     */
    public void addItem(@NotNull AbstractAction action) {
        this.addItemInternal(new ToolbarItemAdapter(this, action));
        action.addPropertyListener(this.propertyListener);
        this.invalidateLayout();
    }

    /**
     * Each item detaches its listener before removal. Pressed, active and focus references are
     * dropped so that no removed item is painted or acted on later. An empty toolbar is left
     * untouched, without a redraw.
     */
    public void clearItems() {
        if (!this.items.isEmpty()) {
            Iterator it = this.items.iterator();

            while (it.hasNext()) {
                ToolbarItem item = (ToolbarItem) it.next();
                item.detachListener();
                it.remove();
            }

            this.pressedItem = null;
            this.activeItem = null;
            this.focusRect = null;
            this.invalidateLayout();
            this.setToolTipText("");
        }
    }

    public void setOpen(boolean open) {
        if (this.open != open) {
            this.open = open;
        }
    }

    /**
     * When the toolbar is closed, open is set only for the measurement, with item graphics rebuilt
     * for it, and the finally block restores it even if measuring throws. The graphics are then
     * rebuilt once more in the closed state.
     */
    public int computeHeight() {
        if (this.open) {
            return this.computeItemsSize(false).y;
        } else {
            this.open = true;

            int height;
            try {
                height = this.computeItemsSize(true).y;
            } finally {
                this.open = false;
            }

            this.updateItemGraphics();
            return height;
        }
    }

    public void setNormalBackground(@Nullable Color color) {
        this.normalBackground = color;
    }

    public void setOutlineColor(@Nullable Color color) {
        this.outlineColor = color;
    }

    public void setHoverBackground(@Nullable Color color) {
        this.hoverBackground = color;
    }

    /**
     * Only the first call after a layout requests a redraw; further calls before the next paint
     * are absorbed by the flag.
     */
    final void invalidateLayout() {
        if (!this.needsLayout) {
            this.needsLayout = true;
            this.redraw();
        }
    }

    /**
     * The open argument is passed to ensureLayout as its fontChanged flag, so true forces the item
     * graphics to be rebuilt before measuring.
     */
    private Point computeItemsSize(boolean open) {
        boolean mirror = LayoutUtil.isMirrored(this);
        this.ensureLayout(open);
        int w = 0;
        int h = 0;
        if (this.horizontal) {
            int minWidth = 0;

            OverflowButton overflowButton = this.findOverflowButton();
            boolean hasOverflow = false;
            Iterator it = this.visibleItems().iterator();

            while (it.hasNext()) {
                ToolbarItem item = (ToolbarItem) it.next();
                // A trailing overflow button that reports shouldHide takes no space.
                if (overflowButton == null || item != overflowButton || !overflowButton.shouldHide()) {
                    int itemW = item.getPreferredWidth();
                    // For example, widths 20, 0 and 30 add up to 20, then 20, then 51, because
                    // only the gap before the third item counts.
                    int gap = separatorSpace(w, itemW);
                    w += gap + itemW;
                    h = Math.max(h, item.getPreferredHeight());
                    // minWidth sums only the items that cannot move to the hidden-items button; a
                    // checkable item sets hasOverflow instead.
                    if (!(item instanceof ToolbarSeparator)) {
                        if (this.hiddenItemsButton != null && item.isCheckable()) {
                            hasOverflow = true;
                        } else {
                            minWidth += separatorSpace(minWidth, itemW) + itemW;
                        }
                    }
                }
            }

            // The 2 pixels leave the 1-pixel top offset that layout uses for items, plus one pixel
            // below.
            h += 2;
            if (mirror) {
                w = minWidth + (hasOverflow ? 1 + this.hiddenItemsButton.getPreferredWidth() : 0);
            }

            if (LayoutUtil.isMirrored(this)) {
                ToolbarItem rightmost = this.findOverflowButton();
                if (rightmost != null) {
                    w = rightmost.getPreferredWidth();
                }
            }
        } else {
            Iterator it = this.items.iterator();

            while (it.hasNext()) {
                ToolbarItem item = (ToolbarItem) it.next();
                // Items are stacked with a 1-pixel gap; for example, heights 20 and 24 give 45.
                // The width is the widest item plus 2.
                if (h > 0) {
                    h++;
                }

                h += item.getPreferredHeight();
                w = Math.max(w, item.getPreferredWidth());
            }

            w += 2;
        }

        return new Point(w, h);
    }

    /**
     * Horizontal rows give every item the tallest preferred height. Vertical columns give every
     * item the widest preferred width at x 1, one below the other with a 1-pixel gap.
     */
    private void layoutItems(boolean fontChanged) {
        this.ensureLayout(fontChanged);
        Point size = this.getSize();
        List visibleItems = this.visibleItems();
        if (this.horizontal) {
            OverflowButton overflowButton = this.findOverflowButton();
            int maxHeight = 0;
            Iterator it = visibleItems.iterator();

            while (it.hasNext()) {
                ToolbarItem item = (ToolbarItem) it.next();
                maxHeight = Math.max(maxHeight, item.getPreferredHeight());
            }

            // The hidden-items button, when present, is the overflow target; otherwise a trailing
            // OverflowButton is used, if there is one.
            layoutWithOverflow(visibleItems, this.pinnedItems, size.x, maxHeight, this.hiddenItemsButton != null ? this.hiddenItemsButton : overflowButton);
        } else {
            int w = 0;
            Iterator it = visibleItems.iterator();

            while (it.hasNext()) {
                ToolbarItem item = (ToolbarItem) it.next();
                w = Math.max(w, item.getPreferredWidth());
            }

            int y = 0;
            it = visibleItems.iterator();

            while (it.hasNext()) {
                ToolbarItem item = (ToolbarItem) it.next();
                int h = item.getPreferredHeight();
                item.setBounds(1, y, w, h);
                y += h;
                y++;
            }
        }

    }

    /**
     * Marking the items dirty makes the next ensureLayout rebuild their graphics. Separators added
     * here do not invalidate the layout by themselves.
     */
    private void addItemInternal(ToolbarItem item) {
        this.items.add(item);
        this.itemsDirty = true;
        this.setToolTipText("");
    }

    private void ensureLayout(boolean fontChanged) {
        if (fontChanged || this.itemsDirty) {
            this.updateItemGraphics();
            this.itemsDirty = false;
        }
    }

    /**
     * Items compute their preferred sizes in paint; ToolbarItemAdapter.paint adjusts prefWidth
     * there. The temporary GC is disposed in finally, even if an item throws.
     */
    private void updateItemGraphics() {
        int minDim = DisplayUtil.getItemMargin(this);
        org.eclipse.swt.graphics.GC gc = new org.eclipse.swt.graphics.GC(this);

        try {
            Iterator it = this.visibleItems().iterator();

            while (it.hasNext()) {
                ToolbarItem item = (ToolbarItem) it.next();
                item.paint(gc, minDim);
            }

            if (this.hiddenItemsButton != null) {
                this.hiddenItemsButton.paint(gc, minDim);
            }
        } finally {
            gc.dispose();
        }

    }

    /**
     * A trailing OverflowButton counts only without a hidden-items button and with at least two
     * visible items; every other case returns null.
     */
    private @Nullable OverflowButton findOverflowButton() {
        List items = this.visibleItems();
        if (this.hiddenItemsButton == null && items.size() >= 2) {
            ToolbarItem lastItem = (ToolbarItem) ListUtils.getLast(items);
            return lastItem instanceof OverflowButton ? (OverflowButton) lastItem : null;
        } else {
            return null;
        }
    }

    /**
     * The layout is done here, lazily, so many invalidations cost one layout.
     */
    void paint(Event event) {
        if (this.needsLayout) {
            this.needsLayout = false;
            this.layoutItems(true);
        }

        int itemMargin = DisplayUtil.getItemMargin(this);
        Color oldBackground = event.gc.getBackground();
        Color oldForeground = event.gc.getForeground();
        // Disabled text is drawn halfway between the current background and foreground colors.
        RGB color = UiThread.blend(oldBackground, oldForeground, 0.5);
        Color disabledTextColor = new Color(color);
        // Painting needs a normal background or an outline color; unset background colors fall
        // back to the GC's background.
        Check.isTrue(this.normalBackground != null || this.outlineColor != null);
        Color normalBackgroundColor = this.normalBackground != null ? this.normalBackground : oldBackground;
        Color hoverBackgroundColor = this.hoverBackground != null ? this.hoverBackground : oldBackground;
        int oldAntialias = DisplayUtil.enableAntialias(event.gc);

        try {
            Iterator it = this.visibleItems().iterator();

            while (it.hasNext()) {
                ToolbarItem item = (ToolbarItem) it.next();
                // Items hidden by hideItem have width 0 and are skipped.
                if (item.width != 0) {
                    paintItem(item, itemMargin, disabledTextColor, normalBackgroundColor, this.outlineColor, hoverBackgroundColor, event);
                }
            }

            if (this.hiddenItemsButton != null && this.hiddenItemsButton.width > 0) {
                paintItem(this.hiddenItemsButton, itemMargin, disabledTextColor, normalBackgroundColor, this.outlineColor, hoverBackgroundColor, event);
            }
        } finally {
            // GC colors and antialiasing are restored even if an item fails to draw.
            event.gc.setBackground(oldBackground);
            event.gc.setForeground(oldForeground);
            DisplayUtil.restoreAntialias(event.gc, oldAntialias);
        }

    }

    private void paintItem(ToolbarItem item, int itemMargin, Color disabledTextColor, Color normalBackgroundColor, @Nullable Color outlineColor, Color hoverBackgroundColor, Event event) {
        boolean pressed = item == this.pressedItem && item.canInteract(true);
        if (this.activeItem != null && item != this.activeItem) {
            pressed = false;
        }

        boolean focused = this.focusRect != null && pressed && !this.dragging;
        item.draw(event.gc, pressed, focused, itemMargin, disabledTextColor, normalBackgroundColor, outlineColor, hoverBackgroundColor);
    }

    /**
     * Points outside the control's area give null. Otherwise the first visible item that can
     * interact and contains the point wins, then the hidden-items button.
     */
    @Nullable ToolbarItem itemAt(int x, int y) {
        Point size = this.getSize();
        if (RangeCheck.isInRange(0L, (long) x, (long) size.x) && RangeCheck.isInRange(0L, (long) y, (long) size.y)) {
            Iterator it = this.visibleItems().iterator();

            while (it.hasNext()) {
                ToolbarItem item = (ToolbarItem) it.next();
                if (item.canInteract(false) && item.contains(x, y)) {
                    return item;
                }
            }

            if (this.hiddenItemsButton != null && this.hiddenItemsButton.contains(x, y)) {
                return this.hiddenItemsButton;
            }

            return null;
        } else {
            return null;
        }
    }

    // Separators at the start or end are dropped unless the first or last item itself is a separator
    private List visibleItems() {
        // Only items whose isChecked is true remain; for action items that is whether the action
        // is shown in the toolbar.
        List items = new ArrayList(this.items.stream().filter((item) -> {
            return ((ToolbarItem) item).isChecked();
        }).toList());

        ToolbarItem firstItem = this.items.size() > 0 ? (ToolbarItem) this.items.getFirst() : null;
        ToolbarItem lastItem = this.items.size() > 0 ? (ToolbarItem) this.items.getLast() : null;
        while (firstItem != null && !(firstItem instanceof ToolbarSeparator) && items.size() > 0 && items.getFirst() instanceof ToolbarSeparator) {
            items.removeFirst();
        }

        // For example, with items A, separator, B and B not checked, the filtered list A,
        // separator loses its separator because the raw last item B is no separator.
        while (lastItem != null && !(lastItem instanceof ToolbarSeparator) && items.size() > 0 && items.getLast() instanceof ToolbarSeparator) {
            items.removeLast();
        }

        return items;
    }

    final int getItemSpacing() {
        return this.hiddenItemsButton != null ? 5 : 2;
    }

    /**
     * Mouse coordinates are relative to this control and are converted to display coordinates for
     * the menu.
     */
    final void showPopup(HistoryBuilder popupmenu, int mouseX, int mouseY) {
        Point relScreenPos = this.toDisplay(mouseX, mouseY);
        Menus.showPopup(new HistoryItems(popupmenu, false, false), relScreenPos, this);
    }

    /**
     * Visible items are walked up to the overflow button, adding the items moved to the overflow
     * set and every separator to the menu.
     */
    private void fillPopupMenu(@NotNull MenuBuilder menu) {
        OverflowButton overflowButton = this.findOverflowButton();
        Iterator it = this.visibleItems().iterator();

        while (it.hasNext()) {
            ToolbarItem item = (ToolbarItem) it.next();
            if (item == overflowButton) {
                break;
            }

            if (this.pinnedItems.contains(item) || item instanceof ToolbarSeparator) {
                item.populateMenu(menu);
            }
        }

    }

    // When the items do not fit, separators are dropped first (from the end), then hideable items move into the overflow button
    private static void layoutWithOverflow(List items, Set popupItems, int viewW, int itemH, @Nullable OverflowButton overflowButton) {
        // The overflow set is recomputed from scratch on each layout.
        popupItems.clear();
        if (overflowButton != null && overflowButton.shouldHide()) {
            hideItem(overflowButton, viewW);
        }

        int rowWidth = 0;
        Iterator it = items.iterator();

        while (it.hasNext()) {
            ToolbarItem item = (ToolbarItem) it.next();
            int w = item.getPreferredWidth();
            rowWidth += separatorSpace(rowWidth, w) + w;
        }

        // Example: widths 40, 4 for a separator, 40 and viewW 80 give rowWidth 86. Dropping the
        // separator subtracts 5 and leaves 81, which is still too wide. With a 12-pixel button,
        // viewW becomes 68, and removing the last item subtracts 41, leaving 40, which fits.
        if (rowWidth > viewW && overflowButton != null) {
            // Despite its name, this set collects every excluded item, separators and moved items
            // alike, and is what layoutItemsRow hides.
            Set leadingSeparators = new HashSet();
            it = ListUtils.reversed(items).iterator();

            while (it.hasNext()) {
                ToolbarItem item = (ToolbarItem) it.next();
                if (item instanceof ToolbarSeparator) {
                    int w = item.getPreferredWidth();
                    rowWidth -= separatorSpace(rowWidth - w, w) + w;
                    leadingSeparators.add(item);
                }

                // Only as many trailing separators are dropped as are needed to fit.
                if (rowWidth <= viewW) {
                    break;
                }
            }

            if (rowWidth <= viewW) {
                layoutItemsRow(items, leadingSeparators, viewW, itemH);
            } else {
                int buttonW = overflowButton.getPreferredWidth();
                viewW -= buttonW;
                it = ListUtils.reversed(items).iterator();

                while (it.hasNext()) {
                    ToolbarItem item = (ToolbarItem) it.next();
                    // Only checkable items that are not yet excluded can move to the overflow
                    // menu, last first.
                    if (!leadingSeparators.contains(item) && item.isCheckable()) {
                        int w = item.getPreferredWidth();
                        rowWidth -= separatorSpace(rowWidth - w, w) + w;
                        leadingSeparators.add(item);
                        popupItems.add(item);
                        if (rowWidth <= viewW) {
                            break;
                        }
                    }
                }

                layoutItemsRow(items, leadingSeparators, viewW, itemH);
                // viewW was reduced by the button width, so the button ends at the full width.
                overflowButton.setBounds(viewW, 1, buttonW, itemH);
            }
        } else {
            layoutItemsRow(items, Set.of(), viewW, itemH);
        }

    }

    /**
     * Excluded items get zero bounds at the right edge. The return value is the x just past the
     * last placed item.
     */
    private static int layoutItemsRow(List items, Set popupItems, int viewW, int itemH) {
        int growingWidth = 0;
        int growCount = 0;
        Iterator it = items.iterator();

        ToolbarItem item;
        while (it.hasNext()) {
            item = (ToolbarItem) it.next();
            if (!popupItems.contains(item)) {
                int w = item.getPreferredWidth();
                growingWidth += separatorSpace(growingWidth, w) + w;
                if (item.isStretching()) {
                    ++growCount;
                }
            }
        }

        // the remaining space is shared by the stretching items, the last one takes the rest
        int remaining = viewW - growingWidth;
        // Example: viewW 100, a row width of 61 and two stretching items leave 39. Each gets 19,
        // and the last one also gets the leftover 1, making 20.
        int growWidth = growCount > 0 ? remaining / growCount : 0;
        int pos = 0;
        it = items.iterator();

        while (it.hasNext()) {
            item = (ToolbarItem) it.next();
            if (popupItems.contains(item)) {
                hideItem(item, viewW);
            } else {
                int itemW = item.getPreferredWidth();
                pos += separatorSpace(pos, itemW);
                if (item.isStretching()) {
                    itemW += growWidth;
                    remaining -= growWidth;
                    --growCount;
                    if (growCount == 0) {
                        itemW += remaining;
                    }
                }

                item.setBounds(pos, 1, itemW, itemH);
                pos += itemW;
            }
        }

        return pos;
    }

    /**
     * Zero width makes paint skip the item.
     */
    private static void hideItem(ToolbarItem item, int viewW) {
        item.setBounds(viewW, 1, 0, 0);
    }

    private static void drawVerticalLine(@NotNull org.eclipse.swt.graphics.GC gc, int x, int top, int bottom) {
        gc.drawLine(x, top, x, bottom);
    }

    /**
     * There is a 1-pixel gap only between two items, none before the first and none for zero-width
     * items: (0, 20) gives 0, (20, 30) gives 1, and (20, 0) gives 0.
     */
    private static int separatorSpace(int curPos, int itemW) {
        return curPos > 0 && itemW > 0 ? 1 : 0;
    }
}
