/*
 * Draws the file list as a virtual list, taking colors, columns and flags from a shared
 * FileListModel. onPaint measures the columns for the visible rows. paintRows then fills each
 * row's background, colors its text by comparison state and lets every column paint its cell.
 * After that it fills the rest of the area with stripes, draws the dividers and outlines each run
 * of selected rows. When the selection is recomputed, only items still in the list are kept.
 */
package nortania;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.jetbrains.annotations.NotNull;

class FileTableView extends VirtualListView<ArchiveEntry2> {
        private final Composite parent;
        final FileListModel listModel;

        public FileTableView(FileListModel listModel, Composite parent) {
            // The model is assigned ahead of the super call so it is already set if the base
            // constructor calls an override such as createTheme that reads it.
            this.listModel = listModel;
            super(parent);
            this.parent = parent;
            var painter = listModel.listeners.createLayout("?", true, false, false);
            // The row is at least as tall as a sample one-character layout with icon space, so
            // icons never get clipped.
            setRowHeight(Math.max(getRowHeight(), painter.getHeight()));
        }

        @NotNull
        @Override
        protected ColorScheme createTheme(Display display) {
            return listModel.theme;
        }

        /**
         * Drops selected items that are no longer listed: with selection {a, b} and items [a, c]
         * the result is {a}, paired with false.
         */
        protected Pair<Set<ArchiveEntry2>, Boolean> computeSelection(@NotNull List<ArchiveEntry2> items,
                                                                     SelectionState selectionState,
                                                                     List<ArchiveEntry2> visibleItems,
                                                                     @NotNull Set<ArchiveEntry2> selection) {
            selectionState.setItems(items);
            var newSelection = new HashSet<>(selection);
            newSelection.retainAll(items);
            return new Pair<>(newSelection, false);
        }

        @Override
        protected void onPaint(int top, int bottom,
                               List<ArchiveEntry2> items,
                               Set<ArchiveEntry2> selection,
                               int width,
                               int rowHeight,
                               GC gc,
                               Event event) {
            // An empty visible range needs no measuring.
            if (bottom < top) {
                return;
            }
            var padding = DisplayUtil.getPadding(parent);
            var x = 0;
            for (int i = listModel.columns.size(); i-- > 0; ) {
                var column = listModel.columns.get(i);
                column.measureColumn(items, top, bottom, x, rowHeight, padding, gc);
                x += column.getFullWidth();
            }
            // The gradient is recomputed on each paint from the unfocused background and
            // foreground, so theme changes reach it.
            listModel.gradient = DisplayUtil.blend(listModel.theme.getBackground(false),
                    listModel.theme.getForeground(false));
        }

        @Override
        protected boolean canStartDrag() {
            return !listModel.readOnly;
        }

        @Override
        protected boolean wasKeyboardNavigated() {
            return true;
        }

        @Override
        protected void paintRows(List<ArchiveEntry2> items,
                                 Set<ArchiveEntry2> selection,
                                 int width,
                                 int height,
                                 int rowHeight,
                                 boolean focused,
                                 RowColors palette,
                                 GC gc,
                                 Event event) {
            if (items.isEmpty())
                return;
            // While focus sits on an item, only that item is treated as selected for drawing, or
            // nothing if no item has focus.
            if (getFocusPosition() == Placement.ITEM) {
                var focusItem = getFocusItem();
                selection = focusItem != null ? Collections.singleton(focusItem) : Collections.emptySet();
            }
            // Parity is taken from the first painted item's position among the visible items, so
            // stripes stay fixed to items when scrolling. For example, if that item is at index 3,
            // row 0 gives 3 + 0 = 3, which is odd and gets the alternate background.
            var visibleItems = getVisibleItems().indexOf(items.getFirst());
            var padding = DisplayUtil.getPadding(parent);
            var y = 0;
            var i = 0;
            for (; i < items.size(); i++) {
                var item = items.get(i);
                var isSelected = selection.contains(item);
                var background = palette.getBackground();
                var foreground = palette.getForeground();
                if ((i + visibleItems) % 2 == 1) {
                    background = palette.getAlternateBackground();
                }
                // In read-only mode a selected row also swaps its text color; otherwise only the
                // background changes.
                if (isSelected) {
                    if (listModel.readOnly) {
                        background = palette.getSelectionBackground();
                        foreground = palette.getSelectionForeground();
                    } else {
                        background = palette.getSelectionBackground();
                    }
                }
                gc.setBackground(background);
                gc.fillRectangle(0, y, width, rowHeight);
                // Plain entries keep the normal color. For the others, the different-filter is
                // checked before the identical flag, so an entry passing both gets the different
                // color. The selected variant is used only for selected rows in read-only mode.
                if (!item.isPlain()) {
                    if (listModel.differentFilter.test(item)) {
                        foreground = listModel.theme.getDifferentColor(isSelected && listModel.readOnly);
                    } else if (item.isIdentical()) {
                        foreground = listModel.theme.getIdenticalColor(isSelected && listModel.readOnly);
                    }
                }
                gc.setForeground(foreground);
                int x = 0;
                for (var column : listModel.columns) {
                    column.paintCell(item, x, y, rowHeight, padding, gc, event.display);
                    x += column.getFullWidth();
                }
                y += rowHeight;
            }
            // Below the last item, empty rows keep striping with the same parity so the pattern
            // runs to the bottom.
            while (y < height) {
                if ((i + visibleItems) % 2 == 1) {
                    gc.setBackground(palette.getAlternateBackground());
                    gc.fillRectangle(0, y, width, rowHeight);
                }
                i++;
                y += rowHeight;
            }
            if (listModel.showDividers) {
                gc.setBackground(listModel.theme.getDividerColor());
                var x = 0;
                for (var column : listModel.columns) {
                    // A one-pixel divider is drawn at each visible column's left edge, except at x
                    // 0.
                    if (column.width > 0 && x > 0) {
                        gc.fillRectangle(x, 0, 1, height);
                    }
                    x += column.width;
                }
            }
            // For example, rows 2 to 4 selected become the range 2 to 5. That gives a rectangle at
            // y 2 × rowHeight and 3 × rowHeight − 1 pixels tall, with corners of half a row.
            // Outlines are skipped while dragging, and the gc's state and line width are restored
            // afterwards.
            if (!isDragging()) {
                var gcState = DisplayUtil.saveState(gc);
                var lineWidth = gc.getLineWidth();
                gc.setForeground(palette.getSelectionForeground());
                gc.setLineWidth(0);
                var radius = rowHeight / 2;
                for (var range : findSelectedRanges(selection, items)) {
                    gc.drawRoundRectangle(0, range.start * rowHeight, width - 1,
                            (range.end - range.start) * rowHeight - 1, radius, radius);
                }
                gc.setLineWidth(lineWidth);
                DisplayUtil.restoreState(gc, gcState);
            }
        }

        @Override
        protected void populateRowMenu(Object item, int rowHeight, CellRenderer renderer, TooltipBuilder context) {
        }

        /**
         * Returns runs with the end excluded. For items a, b, c, d with b and c selected, the
         * result is the range 1 to 3. A run still open after the loop is closed at items.size().
         */
        private List<TextRange> findSelectedRanges(Set<ArchiveEntry2> selection, List<ArchiveEntry2> items) {
            var ranges = new ArrayList<TextRange>();
            var startPos = -1;
            for (var i = 0; i < items.size(); i++) {
                if (selection.contains(items.get(i))) {
                    if (startPos < 0) {
                        startPos = i;
                    }
                } else {
                    if (startPos >= 0) {
                        ranges.add(new TextRange(startPos, i));
                        startPos = -1;
                    }
                }
            }
            if (startPos >= 0) {
                ranges.add(new TextRange(startPos, items.size()));
            }
            return ranges;
        }
    }
