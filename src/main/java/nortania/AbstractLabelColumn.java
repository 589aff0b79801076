/*
 * Turns a column into a plain-text column: subclasses supply one nullable string per element, and
 * that string both fills the cell and drives sorting.
 */
package nortania;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public abstract class AbstractLabelColumn extends AbstractTableColumn {
  @Nullable
  protected abstract String getLabel(@NotNull Object element);

  protected AbstractLabelColumn(String label) {
    super(label);
  }

  @Override
  protected void renderCell(@NotNull Object element, @NotNull CellRenderer renderer) {
    renderer.setText(getLabel(element));
  }

  @Override
  public int compareValues(@NotNull Object element1, @NotNull Object element2, boolean reversed) {
    final String value1 = getLabel(element1);
    final String value2 = getLabel(element2);

    // The same reference, including both null, ties. Otherwise a single null is ordered by
    // CompareUtil before direction is applied, so nulls keep their place when the sort is
    // reversed.
    if (value1 == value2) {
      return 0;
    }

    int cmp = CompareUtil.compareNullity(value1, value2);

    if (cmp != 0) {
      return cmp;
    }

    cmp = CompareUtil.compareNatural(value1, value2);

    return CompareUtil.applyDirection(cmp, reversed);
  }
}
