/*
 * Virtual list view for the actions dialog that paints each row's background itself. It delegates
 * the row content to the controller's current provider. Row menus are left empty and dragging is
 * off.
 */
package nortania;

import java.util.List;
import java.util.Set;

import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;

class ActionsRenderer extends VirtualListView {
	final ActionsController controller;

	ActionsRenderer(ActionsController controller2, Composite parent, int style) {
		// Assigned before super(...) so the field is already set while the superclass constructor
		// runs.
		controller = controller2;
		super(parent, style);
	}

	@Override
	protected void populateRowMenu(Object element, int index, CellRenderer item, TooltipBuilder menu) {
	}

	@Override
	protected boolean canStartDrag() {
		return false;
	}

	@Override
	protected void paintRows(List allItems, Set selectedItems, int width, int topIndex, int itemHeight,
			boolean hasFocus, RowColors drawer, GC gc, Event event) {
		int y = 0;
		// Rows are stacked from y = 0, so row i starts at i * itemHeight.
		for (int i = 0; i < allItems.size(); i++) {
			Object item = allItems.get(i);
			boolean isSelected = selectedItems.contains(item);
			Color background = drawer.background();
			Color foreground = drawer.foreground();
			if (isSelected) {
				background = drawer.selectionBackground();
				foreground = drawer.selectionForeground();
			} else if (Platform2.usesRowStriping()) {
				// With striping on, only odd rows that are not selected get the alternate
				// background.
				if (i % 2 == 1)
					background = drawer.alternateBackground();
			}
			gc.setBackground(background);
			gc.setForeground(foreground);
			gc.fillRectangle(0, y, width, itemHeight);
			// The content starts 3 px in from the left, and 6 px is taken off the width, 3 px on
			// each side, with a pad of 3.
			controller.provider.paint(item, 3, y, width - 6, itemHeight, 3, isSelected, foreground, background, event);
			y += itemHeight;
		}
	}
}
