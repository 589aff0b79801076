/*
 * Base for table columns that routes text, painting and coloring through one renderCell hook that
 * subclasses implement. getText runs that hook against a capturing renderer, and renderWithState
 * runs it after applying row colors from the attached viewer. Painting and tooltips go through a
 * ColumnCellHelper created for each column. A column belongs to at most one viewer at a time:
 * attach must come before detach, and detach must be given the same viewer.
 */
package nortania;

import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.TableItem;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public abstract class AbstractTableColumn implements ColumnDescriptor, CellPaintProvider, TextProvider, ColumnRenderer {
  private static final ColorKey foregroundDarkKey = new ColorKey("table.auxiliary.foregroundDark");

  private final String label;
  /**
   * Created in the constructor with this column and reset on detach; it receives the sorter and
   * does the cell painting and tooltip work.
   */
  private final ColumnCellHelper cellHelper;

  private TableView viewer;
  /**
   * When non-null, it is set on the graphics context while painting and restored afterwards.
   */
  private Font font;

  protected AbstractTableColumn(@NotNull String label) {
    this.label = label;
    cellHelper = new ColumnCellHelper(this);
  }

  protected abstract void renderCell(@NotNull Object element, @NotNull CellRenderer renderer);

  @NotNull
  @Override
  public String getText(@NotNull Object element) {
    // Captures whatever text renderCell sets, so getText and the on-screen cells come from the
    // same code.
    TextCellRenderer renderer = new TextCellRenderer();
    renderCell(element, renderer);
    return renderer.getText();
  }

  @Override
  public void paint(@NotNull Object element, int index, @NotNull CellRenderer renderer) {

  }

  @NotNull
  @Override
  public final String getName() {
    return label;
  }

  protected boolean isColorOverridable() {
    return true;
  }

  @Override
  public void attach(@NotNull TableView viewer) {
    // Attaching a second viewer without detaching the first fails this assertion.
    AssertUtil.requireTrue(this.viewer == null);
    this.viewer = viewer;
  }

  @Override
  public void detach(@NotNull TableView viewer) {
    AssertUtil.requireTrue(this.viewer == viewer);
    this.viewer = null;
    // Resets the helper once the viewer is dropped, before any later attach.
    cellHelper.reset();
  }

  @Override
  public boolean isSortable() {
    return false;
  }

  @Override
  public boolean isEnabled() {
    return true;
  }

  @Override
  public final String toString() {
    return label;
  }

  @Override
  public CellPaintProvider asProvider() {
    return this;
  }

  @Override
  @Nullable
  public final String getToolTip(@NotNull Object element, @NotNull Point surfacePoint) {
    return cellHelper.getToolTip(element, surfacePoint);
  }

  public void setSorter(@NotNull ColumnSorter sorter) {
    cellHelper.setSorter(sorter);
  }

  @Override
  public final void paintItem(@NotNull TableItem item, int columnIndex, @NotNull Object element) {
    // does nothing
  }

  /**
   * Paints the given cell of the given table element.
   */
  @Override
  public final void paintCell(@NotNull Event event, @NotNull Object element) {

    // Stays null unless a font is swapped in, which tells the finally block whether to restore the
    // old one.
    Font oldFont = null;

    if (font != null) {
      oldFont = event.gc.getFont();
      event.gc.setFont(font);
    }

    try {
      cellHelper.paintCell(event, element);
    } finally {
      if (oldFont != null) {
        event.gc.setFont(oldFont);
      }
    }
  }

  @Override
  public final void paintBackground(@NotNull Event event, @NotNull Object element) {

    Font oldFont = null;

    if (font != null) {
      oldFont = event.gc.getFont();
      event.gc.setFont(font);
    }

    try {
      cellHelper.paintBackground(event, element);
    } finally {
      if (oldFont != null) {
        event.gc.setFont(oldFont);
      }
    }
  }

  @Override
  public final void renderWithState(@NotNull Object element, boolean selected, @NotNull CellRenderer renderer) {
    CellRenderer rendererToUse = renderer;

    if (viewer != null) {
      // check for color provider
      final RowColorProvider colorProvider = viewer.getColorProvider();
      final ColorKey providerColor = colorProvider != null ? colorProvider.getColor(element) : null;

      // A row color from the viewer's provider wins. Columns that refuse color overrides fall back
      // to the dark auxiliary foreground. Without a viewer, neither applies.
      if (providerColor != null) {
        rendererToUse = new DelegatingCellRenderer(renderer);
        renderer.setColorKey(providerColor);
      } else if (!isColorOverridable()) {
        renderer.setColorKey(foregroundDarkKey);
      }
    }

    renderCell(element, rendererToUse);
  }

  @Override
  @Nullable
  public CellImage getImage(@NotNull Object element) {
    return null;
  }
}
