/*
 * Implements a scrollable list that paints its own rows onto a child control, with a separate
 * slider as its scroll bar, and leaves row painting and tooltip content to subclasses. Items,
 * selection, anchor and focus live in an ItemListModel, while this class keeps the top row, a
 * drop-style focus marker and the drag and press flags. State changes run inside runUpdate, which
 * nests through a suspend counter. When the outermost call finishes, it compares LayoutKey
 * snapshots taken before and after to decide whether to sync the slider, notify change, range and
 * item-count listeners, and redraw. Painting can go through an off-screen image that is reused
 * while the captured state and the view size stay the same.
 */
package nortania;

import com.miratra.q.core.prop.BooleanPropertyDescriptor;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Objects;
import java.util.Set;
import java.util.function.Supplier;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.FontMetrics;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Slider;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public abstract class VirtualListView<T> implements Disposable {
   /**
    * Debug output logs wheel deltas and paint timings, and trace output logs a stack for each
    * repaint.
    */
   private static final Logger log = LoggerFactory.getLogger("base.table");
   /**
    * Enables the costlier containment checks in setItems only when the build is not a release
    * build.
    */
   private static final boolean strictChecks = !Flags.isReleaseBuild();
   /**
    * Boolean property whose default is computed per platform in the constructor; its result
    * becomes useImageBuffer.
    */
   private static final BooleanPropertyDescriptor zoomPolicy = new TableImageBufferProperty();
   /**
    * Modifier bit that key and mouse handling treat as the shortcut key; its value depends on
    * whether the platform is macOS.
    */
   private static final int shortcutMask = Platform2.isMac() ? 4194304 : 262144;
   private final Composite container;
   final ChildComposite tableControl;
   private final Slider scrollBar;
   /**
    * Entries are read as Refresher objects and refreshed when the model's items version changes
    * during an update.
    */
   private final List itemCountListeners = new ArrayList();
   /**
    * ChangeListener entries, notified when the selection key changes or a menu reveal is pending.
    */
   private final List changeListeners = new ArrayList();
   /**
    * RangeListener entries, told the first and last visible index whenever the items or topIndex
    * change.
    */
   private final List scrollListeners = new ArrayList();
   private final ItemListModel model = new ItemListModel();
   final ColorScheme theme;
   /**
    * Pixel height of every row, used to convert y coordinates to row indexes.
    */
   private int rowHeight;
   /**
    * Number of slider units per row, so topIndex = slider selection / columnCount.
    */
   private int columnCount;
   private boolean useImageBuffer;
   /**
    * Index of the item painted in the first visible row.
    */
   private int topIndex;
   /**
    * Index tied to focusPosition; -1 with a null position means no focus. Placement.at highlights
    * the row, while before and after draw an insertion marker.
    */
   private int focusIndex;
   @Nullable
   private Placement focusPosition;
   boolean paintFocus = true;
   boolean dragActive;
   boolean keyboardNavigated;
   /**
    * Depth of nested runUpdate calls; paintBuffered draws nothing while it is positive.
    */
   private int suspendCount;
   @Nullable
   private PositionListener clickHandler;
   @Nullable
   private Supplier emptyText;
   @Nullable
   private Listener doubleClickListener;
   /**
    * When set, menu-detect events open it as a menu at a computed point.
    */
   private HistoryChange dropTarget;
   /**
    * Set when a primary-button press lands on a row. A primary release is ignored unless it is
    * set, and double-clicks and focus changes clear it.
    */
   private boolean pressed;
   /**
    * Reentrancy guard so updateScrollBar does not run inside itself.
    */
   private boolean updatingScrollBar;
   /**
    * Client-area size recorded by updateViewport; it sizes the paint buffer and bounds
    * scrollToSelection.
    */
   private int viewWidth;
   private int viewHeight;
   @Nullable
   private LayoutKey lastState;
   Image buffer;
   /**
    * When true, the model is normalized at the end of every outermost update.
    */
   private boolean modelDirty;
   /**
    * Set when showMenu received a point, so that the next completed update notifies change
    * listeners even if the selection is unchanged.
    */
   private boolean revealPending;
   /**
    * These three listeners are kept here instead of on the control so the mouse and menu handlers
    * can call them first and honour a cleared doit.
    */
   private Listener mouseDownListener;
   private Listener mouseUpListener;
   private Listener dragDetectListener;

   protected VirtualListView(Composite parent) {
      this(parent, 0);
   }

   protected VirtualListView(Composite parent, int style) {
      // The container holds the table control and the slider side by side in a one-row grid.
      this.container = new Composite(parent, 4456448);
      // The theme is created before the child control, which receives this view while it is being
      // constructed.
      this.theme = this.createTheme(parent.getDisplay());
      this.tableControl = new ChildComposite(this, this.container, style);
      ColorRegistry2.register("table", this.tableControl);
      // Theme-scheme changes on the table control are forwarded to theme.applyTheme.
      ColorRegistry2.addListener(this.tableControl, (ThemeListener) scheme -> this.theme.applyTheme(scheme));
      this.scrollBar = ControlFactory.createSlider(this.container);
      // The slider stays hidden until updateScrollBar finds more items than visible rows.
      this.scrollBar.setVisible(false);
      // Only the table control is in the tab order, so keyboard traversal skips the slider.
      this.container.setTabList(new Control[]{this.tableControl});
      GridBuilder layout = GridBuilder.create(this.container, true);
      layout.addGrowingRow();
      layout.add(this.tableControl, 0, layout.addGrowingColumn(), Alignment.FILL, Alignment.FILL);
      layout.add(this.scrollBar, 0, layout.addPreferredColumn(), Alignment.FILL, Alignment.FILL);
      // On Windows the default is true only when the configured device zoom reads 100; on other
      // platforms the default is false. The property may override either default.
      this.useImageBuffer = zoomPolicy.get(Platform2.isWindows() ? Config.getInt("org.eclipse.swt.internal.deviceZoom", 100, 200, 100) == 100 : false);
      // The row height must be set before updateViewport, because clampTopIndex divides by
      // rowHeight through getVisibleRowCount.
      this.setRowHeight(computeRowHeight(this.tableControl));
      this.updateViewport();
      // A single handler object is registered for all of the listed event types on the table
      // control.
      OwnerEventHandler handler = new OwnerEventHandler(this);
      this.tableControl.addListener(9, handler);
      this.tableControl.addListener(1, handler);
      this.tableControl.addListener(31, handler);
      this.tableControl.addListener(11, handler);
      this.tableControl.addListener(15, handler);
      this.tableControl.addListener(16, handler);
      this.tableControl.addListener(3, handler);
      this.tableControl.addListener(4, handler);
      this.tableControl.addListener(35, handler);
      this.tableControl.addListener(12, handler);
      TooltipSupport tooltips = new TooltipSupport(this.tableControl);
      tooltips.setDelay(10000);
      tooltips.setRowHeight(this.rowHeight);
      // The hovered row is topIndex + point.y / rowHeight; a tooltip is set only when an item
      // exists at that row, with content filled by populateRowMenu.
      tooltips.setProvider((point, renderer) -> {
         Object item = this.getItem(this.topIndex + point.y / this.rowHeight);
         if (item != null) {
            TooltipBuilder content = new TooltipBuilder(true);
            this.populateRowMenu(item, point.x, renderer, content);
            tooltips.setTooltip(content.build());
         }
      });
      // Slider moves are mapped back to a row by integer division, inside runUpdate so that
      // listeners and redraw follow.
      this.scrollBar.addListener(13, event -> this.runUpdate(() -> {
            this.topIndex = this.scrollBar.getSelection() / this.columnCount;
         }));
      this.tableControl.addListener(37, event -> {
         // The control's own handling of this event is cancelled, and the slider is moved instead.
         event.doit = false;
         int selection = this.scrollBar.getSelection();
         int maximum = this.scrollBar.getMaximum();
         // With columnCount 1 the delta is event.count rows. With units per row above 1 it grows
         // with view height: count 3 and viewHeight 400 give 3 * 400^0.67 ≈ 166 units, and the
         // result is at least 1 per tick in the event's direction.
         int delta = this.columnCount > 1 ? MathUtil.sign(event.count) * Math.max(1, MathUtil.roundToInt((double)Math.abs(event.count) * Math.pow((double)this.viewHeight, 0.67))) : event.count;
         if (log.isDebugEnabled()) {
            log.debug("Scrolled " + event.count + " -> " + delta);
         }

         // The new slider value is kept within 0 and the slider maximum, and topIndex is then
         // re-derived from the slider.
         int clamped = Math.clamp(selection - delta, 0, maximum);
         this.scrollBar.setSelection(clamped);
         this.runUpdate(() -> {
            this.topIndex = this.scrollBar.getSelection() / this.columnCount;
         });
      });
   }

   @Override
   public boolean isDisposed() {
      // A view counts as disposed once its container is.
      return this.container.isDisposed();
   }

   @NotNull
   protected ColorScheme createTheme(Display display) {
      return new DefaultColorScheme(display);
   }

   /**
    * Receives only the visible slice of items and a highlight set that may include the focused
    * row, together with the colors chosen for the current drag state.
    */
   protected abstract void paintRows(List<T> items, Set<T> selection, int width, int height, int rowHeight, boolean paintFocus, RowColors colors, GC gc, Event event);

   /**
    * Hook called before paintRows with the full item list and the inclusive visible index range;
    * lastIndex is -1 when the list is empty.
    */
   protected void onPaint(int firstIndex, int lastIndex, List<T> items, Set<T> selection, int width, int rowHeight, GC gc, Event event) {
   }

   /**
    * Runs in a finally block after every paint, even if painting throws.
    */
   protected void afterPaint() {
   }

   /**
    * Fills tooltip content for the item under the pointer; x is the pointer's x within the
    * control.
    */
   protected abstract void populateRowMenu(Object item, int x, CellRenderer renderer, TooltipBuilder content);

   public List getItems() {
      return this.model.getItemSnapshot();
   }

   public Control getContainer() {
      return this.container;
   }

   public Control getTable() {
      return this.tableControl;
   }

   public int getItemCount() {
      return this.model.getCount();
   }

   /**
    * Returns the model's current list, the same one that paint and the index-based lookups read.
    */
   public List getVisibleItems() {
      return this.model.getItems();
   }

   public boolean setItems(@NotNull List items, boolean reveal, @Nullable SelectionState state) {
      // Uses an accept-all filter, so the resulting redraw is treated as immediate.
      return this.setItems(items, reveal, state, new AcceptAllFilter());
   }

   public boolean setItems(@NotNull List items, boolean reveal, @Nullable SelectionState state, @Nullable CompositeFilter filter) {
      // Equal lists leave everything untouched and return false; otherwise the whole replacement
      // runs as one update and true is returned.
      if (!items.equals(this.model.getItems())) {
         this.runUpdateWith(() -> {
            // loadItems installs the items and proposes a selection (first) and whether to scroll
            // (second).
            Pair loaded = this.loadItems(items, this.model, this.model.getItems(), this.model.getSelectionKey());
            boolean scroll;
            // A saved state is restored verbatim only when its item list equals the new one;
            // selection, anchor, focus and topIndex then come from it without scrolling.
            if (state != null && items.equals(state.items)) {
               // In non-release builds, every selected item must be present in the new list.
               Check.isTrue(!strictChecks || new HashSet(items).containsAll(state.selected));
               this.model.setSelection(state.selected);
               scroll = false;
               this.model.setAnchorAndFocus(state.anchor, state.focus);
               this.topIndex = state.index;
            } else {
               Check.isTrue(!strictChecks || new HashSet(items).containsAll((Collection)loaded.first));
               this.model.setSelection((Collection)loaded.first);
               scroll = (Boolean)loaded.second;
            }

            boolean revealSelection = reveal;
            // For a non-empty list, a correction made by fixSelection forces a reveal. An empty
            // list clears anchor and focus and resets the top row to 0, which setTopIndex accepts
            // when the count is 0.
            if (items.size() > 0) {
               revealSelection = this.model.fixSelection() || reveal;
            } else {
               this.model.setAnchorAndFocus(null, null);
               this.setTopIndex(0);
            }

            if (revealSelection || scroll) {
               this.scrollToSelection();
            }

            // Pulls the top row back so the last page is full: 50 items, 20 visible rows and
            // topIndex 45 give min(45, 30) = 30.
            this.clampTopIndex();
         }, filter != null ? filter : new AcceptAllFilter());
         return true;
      } else {
         return false;
      }
   }

   /**
    * The default installs the items and proposes an empty selection without scrolling; overrides
    * can derive a selection from oldItems and oldSelection.
    */
   protected Pair loadItems(@NotNull List items, ItemListModel target, List oldItems, @NotNull Set oldSelection) {
      target.setItems(items);
      return new Pair(Collections.emptySet(), false);
   }

   public void addChangeListener(ChangeListener listener) {
      this.changeListeners.add(listener);
   }

   @Nullable
   public Object getSelectedItem() {
      return this.model.getSelectedItem();
   }

   public Set getSelectedItems() {
      return this.model.getSelection();
   }

   public void setSelection(boolean reveal, Object... items) {
      this.setSelection(reveal, Arrays.asList(items));
   }

   public void setSelection(boolean reveal, Collection items) {
      // This precondition is always checked: every requested item must already be in the model's
      // list.
      Check.isTrue((new HashSet(this.model.getItems())).containsAll(new HashSet(items)));
      this.runUpdate(() -> {
         // Nothing changes when the requested set equals the current selection. Otherwise the
         // anchor and focus move to the first requested item in list order, so selecting {c, b}
         // from [a, b, c] anchors on b.
         if (!Objects.equals(new HashSet(items), this.model.getSelection())) {
            if (items.size() > 0) {
               Object first = null;

               for(Object item : this.model.getItems()) {
                  if (items.contains(item)) {
                     first = item;
                     break;
                  }
               }

               if (first != this.model.getAnchor()) {
                  this.model.setAnchorAndFocus(first, first);
               }
            }

            this.model.setSelection(items);
         }

         // A reveal is honoured even when the selection was already equal.
         if (reveal && items.size() > 0) {
            this.scrollToSelection();
         }

      });
   }

   public void revealSelection() {
      if (this.model.getSelectionCount() > 0) {
         // Skipped when nothing is selected, because scrollToSelection works from the anchor.
         this.runUpdate(() -> this.scrollToSelection());
      }

   }

   public void refresh() {
      // Drops the buffer snapshot and redraws at once, so buffered content is re-rendered.
      this.redrawAll();
   }

   public void redraw() {
      // Unlike refresh, this keeps lastState, so a buffered view may repaint the cached image if
      // the state is unchanged.
      this.tableControl.redraw();
   }

   public void setDropTarget(HistoryChange dropTarget) {
      this.dropTarget = dropTarget;
   }

   public int getItemIndexAt(int y) {
      // With rowHeight 20, topIndex 10 and y 45 the index is 12; indexes at or past the item count
      // give -1.
      int index = y / this.rowHeight + this.topIndex;
      return index < this.model.getCount() ? index : -1;
   }

   @Nullable
   public ItemLocation getItemAt(int x, int y) {
      Object item = this.getItem(y / this.rowHeight + this.topIndex);
      // The location carries x in row-height units and y within the row: x 50, y 45 and rowHeight
      // 20 give 2 and 5.
      return item == null ? null : new ItemLocation(item, x / this.rowHeight, y % this.rowHeight);
   }

   public int getRowHeight() {
      return this.rowHeight;
   }

   protected void setRowHeight(int rowHeight) {
      this.rowHeight = rowHeight;
      // scroll bar units per row
      this.columnCount = Platform2.isWindows() ? rowHeight : 1;
   }

   @Nullable
   public Object getItem(int index) {
      return this.model.getItem(index);
   }

   public void setTopIndex(int index) {
      // Unchanged values are ignored. With items, the index must lie in [0, count); with no items
      // it must be 0.
      if (index != this.topIndex) {
         if (this.model.getCount() == 0) {
            Check.isTrue(index == 0);
         } else {
            Check.isTrue(index >= 0 && index < this.model.getCount());
         }

         this.runUpdate(() -> this.topIndex = index);
      }
   }

   public int getVisibleRowCount() {
      // Uses the control's full height and never returns less than 1, so page moves and clamping
      // always have at least one row.
      return Math.max(1, this.tableControl.getSize().y / this.rowHeight);
   }

   @NotNull
   public SelectionState saveState() {
      // Captures what setItems needs to restore the view later when given the same item list.
      return new SelectionState(this.model.getItems(), this.model.getSelection(), this.topIndex, this.model.getAnchor(), this.model.getFocus());
   }

   public void addDoubleClickListener(DoubleClickListener listener) {
      // Maps the click's y to the row under it and notifies only when an item exists there.
      this.setDoubleClickListener(event -> {
         Object item = this.getItem(this.topIndex + event.y / this.rowHeight);
         if (item != null) {
            listener.notifyDoubleClick(item, event.x, event.y);
         }
      });
   }

   public void runOnMouseEvent(Runnable runnable) {
      // Also takes the single double-click slot, so it cannot be combined with
      // addDoubleClickListener.
      this.setDoubleClickListener(event -> runnable.run());
   }

   public void setDoubleClickListener(Listener listener) {
      // Only one double-click listener may ever be set.
      Check.isTrue(this.doubleClickListener == null);
      this.doubleClickListener = listener;
   }

   public void setNormalizeOnUpdate(boolean modelDirty) {
      this.modelDirty = modelDirty;
   }

   protected final boolean isDragging() {
      return this.dragActive;
   }

   public void focus() {
      DisplayUtil.setFocus(this.tableControl);
   }

   public boolean clearFocus() {
      // Releases mouse capture; the return value is true when the update triggered a repaint.
      this.tableControl.setCapture(false);
      return this.runUpdate(() -> this.setFocusInternal(-1, null));
   }

   public boolean setFocusPosition(int index, Placement position) {
      return this.runUpdate(() -> {
         int count = this.model.getCount();
         // A position is valid on any existing row, or just before a virtual row at the end: with
         // 5 items, (5, before) is kept but (5, after) clears the focus.
         boolean valid = index < count || index == count && position == Placement.before;
         this.setFocusInternal(valid ? index : -1, valid ? position : null);
      });
   }

   public void handleKeyEvent(Event event) {
      if (event.doit) {
         // Running inside an update makes all model changes from one key produce a single
         // notification and redraw.
         this.runUpdate(() -> this.processKeyEvent(event));
      }
   }

   protected void processKeyEvent(Event event) {
      if (event.doit) {
         // Outside macOS, a key code with any bit beyond the masked modifier bits marks keyboard
         // navigation, which enables the anchor outline while dragging.
         if ((event.keyCode & ~(shortcutMask | SWT.MOD2 | SWT.MOD4)) != 0 && !Platform2.isMac()) {
            this.keyboardNavigated = true;
         }

         // Events carrying either of these modifiers are ignored entirely, and on macOS so are
         // events carrying the shortcut bit.
         if ((event.stateMask & (SWT.MOD3 | SWT.MOD4)) == 0) {
            boolean ctrl = (event.stateMask & shortcutMask) != 0;
            boolean shift = (event.stateMask & 0x20000) != 0;
            if (!ctrl || !Platform2.isMac()) {
               Set oldSelection = this.model.getSelection();
               boolean scroll = false;
               // Each recognised key code moves focus by a fixed step or to an end and consumes
               // the event. The page steps move by visible rows minus one, at least 1, so 12
               // visible rows move 11.
               if (event.keyCode == 16777218) {
                  scroll = this.model.moveFocus(1, ctrl, shift);
                  event.doit = false;
               } else if (event.keyCode == 16777217) {
                  scroll = this.model.moveFocus(-1, ctrl, shift);
                  event.doit = false;
               } else if (event.keyCode == 16777222) {
                  scroll = this.model.moveFocus(Math.max(1, this.getVisibleRowCount() - 1), ctrl, shift);
                  event.doit = false;
               } else if (event.keyCode == 16777221) {
                  scroll = this.model.moveFocus(-Math.max(1, this.getVisibleRowCount() - 1), ctrl, shift);
                  event.doit = false;
               } else if (event.keyCode == 16777223) {
                  scroll = this.model.moveToFirst(ctrl, shift);
                  event.doit = false;
               } else if (event.keyCode == 16777224) {
                  scroll = this.model.moveToLast(ctrl, shift);
                  event.doit = false;
               } else if (event.keyCode == 32 && (ctrl || shift)) {
                  scroll = this.model.toggleFocused(ctrl, shift);
                  event.doit = false;
               }

               // Accessibility clients receive an event only when the selection actually changed.
               if (!oldSelection.equals(this.model.getSelection())) {
                  this.tableControl.getAccessible().sendEvent(32782, null);
               }

               if (scroll) {
                  this.scrollToSelection();
               }
            }
         }
      }
   }

   public void addEventListener(int eventType, Listener listener) {
      // Three event types are intercepted instead of registered: one fills the single
      // mouseDownListener slot, one is chained onto mouseUpListener so several can coexist, and
      // one fills the single dragDetectListener slot. Every other type goes straight to the table
      // control.
      if (eventType == 3) {
         Check.isTrue(this.mouseDownListener == null);
         this.mouseDownListener = listener;
      } else if (eventType == 4) {
         this.mouseUpListener = DisplayUtil.chain(this.mouseUpListener, listener);
      } else if (eventType == 35) {
         Check.isTrue(this.dragDetectListener == null);
         this.dragDetectListener = listener;
      } else {
         this.tableControl.addListener(eventType, listener);
      }

   }

   /**
    * Paint uses the negation of this to pick the drag-state selection colors.
    */
   protected boolean canStartDrag() {
      return !this.dragActive;
   }

   protected void paint(Event event) {
      Rectangle clientArea = this.tableControl.getClientArea();
      int width = clientArea.width;
      int height = clientArea.height;
      int firstIndex = this.topIndex;
      // The last index includes a partly visible row: height 90, rowHeight 20 and topIndex 0 with
      // 100 items give rows 0 to 4.
      int lastIndex = Math.min(this.model.getCount() - 1, firstIndex + height / this.rowHeight);
      GC gc = event.gc;
      gc.setFont(this.tableControl.getFont());
      if (!Platform2.isLinux()) {
         DisplayUtil.initGc(gc);
      }

      boolean dragging = !this.canStartDrag();
      Color selectionForeground = this.theme.getSelectionForeground(dragging);
      Color selectionBackground = this.theme.getSelectionBackground(dragging);
      RowColors colors = new RowColors(this.theme.getBackground(false), this.theme.getBackground(true), selectionBackground, this.theme.getForeground(false), this.theme.getForeground(true), selectionForeground);
      Rectangle clipping = gc.getClipping();
      gc.setBackground(colors.getBackground());
      // The whole clip area is filled with the background first, so space below the last row is
      // cleared.
      gc.fillRectangle(clipping);
      long start = Clock.currentMillis();
      this.onPaint(firstIndex, lastIndex, this.model.getItems(), this.model.getSelection(), width, this.rowHeight, gc, event);

      try {
         long prepared = Clock.currentMillis();
         // A copy is made so that adding the focus row does not touch the model's selection.
         HashSet highlighted = new HashSet(this.model.getSelection());
         if (this.focusIndex >= 0 && this.focusPosition == Placement.at && this.focusIndex < this.model.getCount()) {
            highlighted.add(this.model.getItem(this.focusIndex));
         }

         // An empty range passes an empty list rather than an invalid subList.
         this.paintRows(firstIndex <= lastIndex ? this.model.getItems().subList(firstIndex, lastIndex + 1) : Collections.emptyList(), highlighted, width, height, this.rowHeight, this.paintFocus, colors, gc, event);
         if (log.isDebugEnabled()) {
            long painted = Clock.currentMillis();
            log.debug("Repaint took " + (painted - start) + "ms (preparation " + (prepared - start) + "ms, painting " + (painted - prepared) + "ms)");
         }

         // A before or after focus position draws an insertion line instead of a highlight.
         if (this.focusIndex >= 0 && this.focusPosition != null && this.focusPosition != Placement.at) {
            int lineWidth = DisplayUtil.getLineWidth(this.tableControl);
            int row = this.focusIndex - this.topIndex;
            if (this.focusPosition == Placement.before) {
               // With rowHeight 20 and row 2, a marker before the row sits at y 39 and one after
               // it at y 59; row 0's before marker is held at 0.
               drawDropMarker(width, gc, Math.max(row * this.rowHeight - 1, 0), lineWidth);
            } else {
               Check.isTrue(this.focusPosition == Placement.after);
               drawDropMarker(width, gc, (row + 1) * this.rowHeight - 1, lineWidth);
            }
         }

         int anchorIndex;
         // While dragging after keyboard navigation, a dotted outline marks the anchor row when it
         // is at or below the top row.
         if (this.dragActive && this.wasKeyboardNavigated() && (anchorIndex = this.model.indexOf(this.model.getAnchor())) >= this.topIndex) {
            gc.setLineDash(new int[]{1, 1});
            gc.drawRectangle(0, (anchorIndex - this.topIndex) * this.rowHeight, width - 1, this.rowHeight - 1);
         }

         // The supplier is consulted only when the list is empty, and an empty string draws
         // nothing.
         if (this.emptyText != null && this.getItemCount() == 0) {
            String text = (String)this.emptyText.get();
            if (text.length() > 0) {
               this.drawPlaceholder(text, clientArea, colors, gc);
            }
         }
      } finally {
         this.afterPaint();
      }

   }

   protected boolean wasKeyboardNavigated() {
      return this.keyboardNavigated;
   }

   @Nullable
   protected final T getFocusItem() {
      return (T)this.getItem(this.focusIndex);
   }

   @Nullable
   protected final Placement getFocusPosition() {
      return this.focusPosition;
   }

   public boolean isSelectionVisible() {
      Set selection = this.model.getSelection();
      int height = this.tableControl.getClientArea().height;
      int firstIndex = this.topIndex;
      int lastIndex = Math.min(this.model.getCount() - 1, firstIndex + height / this.rowHeight);
      List items = this.model.getItems();

      for(int index = firstIndex; index <= lastIndex; ++index) {
         if (selection.contains(items.get(index))) {
            return true;
         }
      }

      return false;
   }

   public final void disableBuffering() {
      // Must be called before any buffer image exists.
      Check.isTrue(this.buffer == null);
      this.useImageBuffer = false;
   }

   private void drawPlaceholder(String text, Rectangle area, RowColors colors, GC gc) {
      gc.setForeground(colors.getHintForeground());
      // Translates the text as a hint and draws it centered in the client area.
      DisplayUtil.drawCenteredText(Translator.translate2(text, WidgetType.hint, this.tableControl), area, gc);
   }

   // Paints via an off-screen image that is only re-rendered when the view state or size changed.
   final void paintBuffered(Event event) {
      // Nothing is painted while an update is in progress.
      if (this.suspendCount <= 0) {
         if (!this.useImageBuffer) {
            this.paint(event);
         } else {
            // A zero-sized view draws nothing and creates no image.
            if (this.viewWidth > 0 && this.viewHeight > 0) {
               LayoutKey state = this.captureState();
               // The image is re-rendered when there is no snapshot or image, when the captured
               // state differs, or when the view size changed.
               if (this.lastState == null || this.buffer == null || !LayoutKey.isSameAs(this.lastState, state) || this.buffer.getBounds().width != this.viewWidth || this.buffer.getBounds().height != this.viewHeight) {
                  if (this.buffer != null) {
                     this.buffer.dispose();
                  }

                  this.buffer = new Image(event.display, this.viewWidth, this.viewHeight);
                  GC originalGc = event.gc;
                  // event.gc is swapped so paint draws into the image, and restored in finally so
                  // the caller's GC is intact even if painting throws.
                  event.gc = new GC(this.buffer);

                  try {
                     this.paint(event);
                  } finally {
                     event.gc.dispose();
                     event.gc = originalGc;
                  }

                  this.lastState = state;
               }

               // The cached or freshly rendered image is copied onto the real GC.
               event.gc.drawImage(this.buffer, 0, 0);
            }

         }
      }
   }

   final void handleEraseDetail(Event event) {
      // Some detail values enable the default erase and two disable it; any other value leaves
      // doit as it was.
      switch (event.detail) {
         case 2:
         case 4:
         case 8:
         case 16:
         case 256:
         case 512:
            event.doit = true;
            break;
         case 32:
         case 64:
            event.doit = false;
      }

   }

   final void handleMouseDown(Event event) {
      // Precondition: this must run inside an update.
      Check.isTrue(this.suspendCount >= 1);
      log.debug("mouse down " + event.button + ", " + Integer.toHexString(event.stateMask & SWT.MODIFIER_MASK));
      // The custom listener runs first and can cancel the built-in handling by clearing doit.
      if (this.mouseDownListener != null) {
         this.mouseDownListener.handleEvent(event);
         if (!event.doit) {
            return;
         }
      }

      // Presses below the last row are ignored by the selection logic.
      int index = this.getItemIndexAt(event.y);
      if (index >= 0) {
         DisplayUtil.normalizeEvent(event);
         if ((event.stateMask & (SWT.MOD3 | SWT.MOD4)) == 0) {
            boolean shift = (event.stateMask & 0x20000) != 0;
            boolean ctrl = (event.stateMask & shortcutMask) != 0;
            // A primary press captures the mouse and marks pressed, so the matching release can
            // finish the selection in selectItemAtMouse.
            if (event.button == 1) {
               this.pressed = true;
               this.tableControl.setCapture(true);
               if (this.model.mouseDown(index, ctrl, shift)) {
                  this.scrollToSelection();
               }
            } else if (event.button == 3) {
               if (this.model.selectForMenu(index, shift, ctrl)) {
                  this.scrollToSelection();
               }

               // On Linux the context menu opens on press; elsewhere handleMouseUp opens it on
               // release.
               if (Platform2.isLinux()) {
                  this.showMenu(new Point(event.x, event.y));
               }
            }

            // A multi-click clears pressed, so the release does not change the selection again.
            if (event.count > 1 && this.doubleClickListener != null) {
               this.pressed = false;
               this.doubleClickListener.handleEvent(event);
            }

         }
      }
   }

   final void handleMouseUp(Event event) {
      log.debug("mouse up " + event.button + ", " + Integer.toHexString(event.stateMask & SWT.MODIFIER_MASK) + ", " + this.pressed);
      // The capture is always released, but the rest of a primary release is skipped unless the
      // press began on a row here.
      if (event.button == 1) {
         this.tableControl.setCapture(false);
         if (!this.pressed) {
            return;
         }

         this.pressed = false;
      }

      if (event.button == 3 && !Platform2.isLinux()) {
         this.showMenu(new Point(event.x, event.y));
      }

      if (this.mouseUpListener != null) {
         this.mouseUpListener.handleEvent(event);
      }

      // A mouse-up listener can prevent the selection step by clearing doit.
      if (event.button == 1 && event.doit) {
         this.selectItemAtMouse(event);
      }

   }

   private void selectItemAtMouse(Event event) {
      // The index is recomputed from the release point, so a drag may finish on a different row
      // than the press.
      int index = event.y / this.rowHeight + this.topIndex;
      if (index >= 0 && index < this.model.getCount()) {
         if ((event.stateMask & (SWT.MOD3 | SWT.MOD4)) != 0) {
            return;
         }

         boolean shift = (event.stateMask & 0x20000) != 0;
         boolean ctrl = (event.stateMask & shortcutMask) != 0;
         if (this.model.mouseUp(index, ctrl, shift)) {
            this.scrollToSelection();
         }
      }

   }

   final void handleMenuDetect(Event event) {
      DisplayUtil.normalizeEvent(event);
      // Outside Linux, a menu request with detail 0 converts display coordinates to the control
      // and shows the menu, then adjusts the selection for it, as one update.
      if (!Platform2.isLinux() && event.detail == 0) {
         Point location = this.tableControl.toControl(new Point(event.x, event.y));
         int index = location.y / this.rowHeight + this.topIndex;
         // Precondition: no update may be in progress here.
         Check.isTrue(this.suspendCount == 0);
         this.runUpdate(() -> {
            this.showMenu(location);
            if (this.model.selectForMenu(index, false, false)) {
               this.scrollToSelection();
            }

         });
      }

      // The drag-detect listener can stop the drop-target menu by clearing doit.
      if (this.dragDetectListener != null) {
         this.dragDetectListener.handleEvent(event);
         if (!event.doit) {
            return;
         }
      }

      if (this.dropTarget != null) {
         Point point = new Point(event.x, event.y);
         // For detail 1 the menu point is the horizontal center at the selected item's index times
         // rowHeight, falling back to the client area's top when that point is outside it or
         // nothing is selected.
         if (event.detail == 1) {
            Object selectedItem = this.model.getSelectedItem();
            Rectangle clientArea = this.tableControl.getClientArea();
            point.x = clientArea.x + clientArea.width / 2;
            if (selectedItem != null) {
               point.y = this.model.indexOf(selectedItem) * this.rowHeight;
               if (!clientArea.contains(point)) {
                  point.y = clientArea.y;
               }
            } else {
               point.y = clientArea.y;
            }
         } else {
            point = this.tableControl.toControl(point);
         }

         // The drop-target menu is shown with a callback that notifies the click handler with no
         // point.
         Menus.show(this.dropTarget, point, this.tableControl, () -> this.showMenu(null));
      }

   }

   private void showMenu(@Nullable Point point) {
      if (this.clickHandler != null) {
         // With no point the handler receives a null item; a point also sets revealPending so
         // change listeners fire after the update.
         int index = point != null ? this.getItemIndexAt(point.y) : -1;
         Object item = index >= 0 ? this.model.getItem(index) : null;
         this.clickHandler.onPosition(item, point);
         if (point != null) {
            this.revealPending = true;
         }

      }
   }

   private boolean updateScrollBar() {
      if (this.updatingScrollBar) {
         return false;
      } else {
         this.updatingScrollBar = true;

         boolean wasVisible;
         boolean visible;
         try {
            int visibleRows = this.getVisibleRowCount();
            int selection = this.scrollBar.getSelection();
            // The slider value is kept when it already rounds to topIndex; otherwise it is rebuilt
            // while keeping the sub-row remainder. With columnCount 20, topIndex 7 and selection
            // 95, round(4.75) = 5 ≠ 7, so it becomes 140 + 15 = 155.
            if (Math.round((double)selection / this.columnCount) != this.topIndex) {
               selection = this.topIndex * this.columnCount + selection % this.columnCount;
            }

            int count = this.model.getCount();
            int pageSize = visibleRows * this.columnCount;
            // SWT setValues takes selection, minimum, maximum, thumb, increment and page
            // increment; the range is count rows in slider units, with one page as the thumb.
            this.scrollBar.setValues(selection, 0, count * this.columnCount, pageSize, this.columnCount, pageSize);
            wasVisible = this.scrollBar.getVisible();
            // The slider is shown only when there are more items than visible rows, and the layout
            // is requested because the grid's second column changes.
            visible = count > visibleRows;
            if (wasVisible != visible) {
               this.scrollBar.setVisible(visible);
               this.container.requestLayout();
            }
         } catch (Throwable e) {
            this.updatingScrollBar = false;
            throw e;
         }

         // The result is true only when visibility toggled, which the caller treats as a reason to
         // repaint.
         boolean changed = wasVisible != visible;
         this.updatingScrollBar = false;
         return changed;
      }
   }

   private void scrollToSelection() {
      // Scrolls so the anchor is visible; with no anchor nothing moves.
      if (this.model.getAnchor() != null) {
         int index = this.model.indexOf(this.model.getAnchor());
         int first = this.topIndex;
         int last = first + this.viewHeight / this.rowHeight - 1;
         // An anchor at or above the top row becomes the top row. One at or below the last full
         // row is placed on that row: viewHeight 200, rowHeight 20 and topIndex 10 give last 19,
         // so anchor 25 makes topIndex 16.
         if (index <= first) {
            this.topIndex = index;
         } else if (index >= last) {
            this.topIndex = Math.max(0, index - (last - first));
         }

      }
   }

   private void setFocusInternal(int index, @Nullable Placement position) {
      // Any real change also clears pressed, so a pending primary release will not select.
      if (position != this.focusPosition || index != this.focusIndex) {
         this.focusIndex = index;
         this.focusPosition = position;
         this.pressed = false;
      }
   }

   final boolean runUpdate(Runnable runnable) {
      return this.runUpdateWith(runnable, new AcceptAllFilter());
   }

   private boolean runUpdateWith(Runnable runnable, CompositeFilter filter) {
      // The counter rises before the snapshot, so paints and nested updates during the runnable
      // are suspended.
      ++this.suspendCount;
      LayoutKey before = this.captureState();

      boolean immediate;
      try {
         immediate = filter.accepts(this.tableControl);
         runnable.run();
         // If the runnable disposed the view, no notification or redraw follows.
         if (this.isDisposed()) {
            return false;
         }
      } finally {
         // The decrement happens in finally, so an exception leaves the counter balanced.
         --this.suspendCount;
      }

      Check.isTrue(this.suspendCount >= 0);
      // Nested calls return false and leave notification and redraw to the outermost call.
      if (this.suspendCount > 0) {
         return false;
      } else {
         if (this.modelDirty) {
            this.model.normalize();
         }

         // The snapshot's level holds the items version and its depth the old topIndex, so these
         // comparisons detect list and scroll changes.
         boolean itemsChanged = this.model.getItemsVersion() != before.level;
         boolean rangeChanged = itemsChanged || this.topIndex != before.depth;
         boolean selectionChanged = !Objects.equals(this.model.getSelectionKey(), before.flags);
         // Any difference in the captured state, or a slider visibility change, calls for a
         // repaint.
         boolean repaint = !LayoutKey.isSameAs(before, this.captureState());
         repaint |= this.updateScrollBar();
         if (selectionChanged || this.revealPending) {
            Iterator iterator = this.changeListeners.iterator();

            while(iterator.hasNext()) {
               ChangeListener listener = (ChangeListener)iterator.next();
               listener.notifyChanged();
            }

            this.revealPending = false;
         }

         if (rangeChanged) {
            Iterator iterator = this.scrollListeners.iterator();

            while(iterator.hasNext()) {
               RangeListener listener = (RangeListener)iterator.next();
               // Listeners receive topIndex and topIndex plus the number of whole rows in the
               // control's height.
               listener.onRangeChanged(this.topIndex, this.topIndex + this.tableControl.getSize().y / this.rowHeight);
            }
         }

         if (itemsChanged) {
            Iterator iterator = this.itemCountListeners.iterator();

            while(iterator.hasNext()) {
               Refresher refresher = (Refresher)iterator.next();
               refresher.refresh();
            }
         }

         // Returns true when a repaint was issued; if the filter rejected the update, this only
         // invalidates the buffer snapshot.
         if (!repaint) {
            return false;
         } else {
            this.redrawAndUpdate(immediate);
            return true;
         }
      }
   }

   @NotNull
   private LayoutKey captureState() {
      // Every field that affects painting is captured, so an equal snapshot means the buffered
      // image is still valid.
      return new LayoutKey(this.model.getItemsVersion(), this.model.getSelectionKey(), this.topIndex, this.model.getAnchor(), this.model.getFocus(), this.focusIndex, this.focusPosition, this.dragActive, this.keyboardNavigated);
   }

   private void redrawAll() {
      this.redrawAndUpdate(true);
   }

   private void redrawAndUpdate(boolean redraw) {
      if (log.isTraceEnabled()) {
         log.trace("repaint triggered", new Exception());
      }

      // Clearing the snapshot forces paintBuffered to re-render even when nothing else changed.
      this.lastState = null;
      if (redraw) {
         this.tableControl.redraw();
         // With buffering active and layout not deferred, update() makes the paint happen
         // synchronously.
         if (this.useImageBuffer && !this.container.isLayoutDeferred()) {
            this.tableControl.update();
         }
      }

   }

   final void updateViewport() {
      // The clamp runs first, using the control's current height through getVisibleRowCount, and
      // the new size is stored afterwards.
      this.clampTopIndex();
      Rectangle clientArea = this.tableControl.getClientArea();
      this.viewWidth = clientArea.width;
      this.viewHeight = clientArea.height;
   }

   private void clampTopIndex() {
      // When the list is shorter than a page the result is 0, because count - visible rows is
      // negative.
      this.setTopIndex(Math.max(0, Math.min(this.topIndex, this.model.getCount() - this.getVisibleRowCount())));
   }

   public static int computeRowHeight(Control control) {
      GC gc = new GC(control);

      int result;
      try {
         FontMetrics metrics = gc.getFontMetrics();
         int fontHeight = metrics.getHeight();
         // The font height is rounded up to an even number and a line width is added above and
         // below: height 15 with line width 1 gives 15 + 1 + 2 = 18.
         result = fontHeight + fontHeight % 2 + 2 * DisplayUtil.getLineWidth(control);
      } finally {
         // The temporary GC is disposed even if reading the font metrics fails.
         gc.dispose();
      }

      return result;
   }

   // Draws a horizontal insertion line with arrow heads at both ends.
   private static void drawDropMarker(int width, GC gc, int y, int lineWidth) {
      // The marker is filled in the GC's current foreground color.
      gc.setBackground(gc.getForeground());
      // The arrow size grows with line width: width 1 gives 4 pixels.
      int arrowSize = 3 * lineWidth + 1;
      // The left arrow spans from y - 4 to y + 5 at x 0 and narrows to x 4; the right arrow
      // mirrors it from the far edge.
      gc.fillPolygon(new int[]{0, y - arrowSize, arrowSize, y, arrowSize, y + 1, 0, y + 1 + arrowSize});
      gc.fillPolygon(new int[]{width, y - arrowSize, width - arrowSize, y, width - arrowSize, y + 1, width, y + 1 + arrowSize});
      gc.fillRectangle(0, y, width, lineWidth);
   }
}
