/*
 * Job that scrolls the table view to its first selected row, adjusted by the view's top offset.
 */
package nortania;

import java.util.Arrays;

class ScrollToSelectionAction extends UiJob {
  final TableView viewer;

  ScrollToSelectionAction(TableView viewer) {
    super();

    this.viewer = viewer;
  }

  @Override
  protected void execute() {
    final int topOffset = viewer.getTopOffset();

    final int[] selection = viewer.table.getSelectionIndices();
    Arrays.sort(selection);

    // For example, selection {5, 2} with offset -3 sorts to {2, 5} and gives max(0, -1) = 0; no
    // selection passes Integer.MAX_VALUE.
    final int topRow = (selection.length > 0) ? Math.max(0, selection[0] + topOffset) : Integer.MAX_VALUE;

    viewer.scrollToIndex(topRow);
  }
}
