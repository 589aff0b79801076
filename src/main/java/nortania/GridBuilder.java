package nortania;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Layout;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Lays out the children of a composite in a grid of explicitly declared columns and rows. A column or row is
 * <i>preferred</i> (as big as its largest control), <i>growing</i> (takes the remaining space), <i>fixed</i> (at least
 * its size, more when a control needs it) or a <i>gap</i> (fixed, without controls). Controls are placed at (row, column) with optional spans and
 * {@link Alignment}s; rows and columns that are used but not declared are preferred ones. Only the placed controls
 * are laid out, in any creation order.
 */
public final class GridBuilder
{
	// Constants -------------------------------------------------------------------------------------------------------
	private static final int PREFERRED = -1;
	private static final int GROWING = -2;

	// Fields ----------------------------------------------------------------------------------------------------------
	private final Composite composite;
	private final GridLayout layout = new GridLayout();
	/**	Per column: a fixed size, {@link #PREFERRED} or {@link #GROWING}.	*/
	private final List<Integer> columns = new ArrayList<>();
	private final List<Integer> rows = new ArrayList<>();
	private final List<Cell> cells = new ArrayList<>();
	/**	Minimum widths of growing columns by index.	*/
	private final Map<Integer, Integer> minimumWidths = new HashMap<>();
	/**	The row new controls go to; -1 before the first row.	*/
	private int row = -1;
	/**	The column last used in the current row.	*/
	private int column = -1;
	private int spacing;
	/**	Whether the last declaration was a column (else a row): gaps go to that dimension.	*/
	private boolean declaringColumns = true;
	/**	The vertical alignment of cells placed without one; {@code null} for the default.	*/
	@Nullable private Alignment defaultVertical;
	private int marginLeft, marginTop, marginRight, marginBottom;

	// Constructor -----------------------------------------------------------------------------------------------------
	public GridBuilder(@NotNull Composite composite)
	{
		this(composite, false);
	}

	private GridBuilder(@NotNull Composite composite, boolean tight)
	{
		this.composite = composite;
		spacing = tight ? 0 : 5*ControlSpacing.scaleOf(composite.getDisplay());
		composite.setLayout(layout);
	}

	// Static Methods --------------------------------------------------------------------------------------------------
	/**
	 * Creates a grid on the composite with the standard spacing between cells.
	 */
	@NotNull
	public static GridBuilder create(@NotNull Composite composite)
	{
		return new GridBuilder(composite, false);
	}

	/**
	 * Creates a grid on the composite; a tight grid has no spacing between cells.
	 */
	@NotNull
	public static GridBuilder create(@NotNull Composite composite, boolean tight)
	{
		return new GridBuilder(composite, tight);
	}

	@NotNull
	public static GridBuilder of(@NotNull Composite composite)
	{
		return create(composite);
	}

	// Columns ---------------------------------------------------------------------------------------------------------
	/**
	 * Adds a column as wide as its widest control; returns its index.
	 */
	public int addPreferredColumn()
	{
		declaringColumns = true;
		columns.add(PREFERRED);
		return columns.size()-1;
	}

	/**
	 * Adds a column that takes the remaining width; returns its index.
	 */
	public int addGrowingColumn()
	{
		declaringColumns = true;
		columns.add(GROWING);
		return columns.size()-1;
	}

	public int addFillColumn()
	{
		return addGrowingColumn();
	}

	/**
	 * Adds a column of a fixed width; returns its index.
	 */
	public int addColumn(int width)
	{
		declaringColumns = true;
		columns.add(Math.max(0, width));
		return columns.size()-1;
	}

	public int addColumn()
	{
		return addPreferredColumn();
	}

	/**
	 * Adds an empty column of the standard spacing; returns its index.
	 */
	public int addGapColumn()
	{
		return addColumn(standardGap());
	}

	public int addGapColumn(int width)
	{
		return addColumn(width);
	}

	/**
	 * Adds a growing column that is at least the given width; returns its index.
	 */
	public int addMinimumColumn(int width)
	{
		final int index = addGrowingColumn();
		minimumWidths.put(index, width);
		return index;
	}

	/**
	 * Makes the column (declaring it when needed) a fixed one of the width.
	 */
	public void setColumnWidth(int index, int width)
	{
		ensure(columns, index);
		columns.set(index, Math.max(0, width));
	}

	public void setGrowingColumn(int index)
	{
		ensure(columns, index);
		columns.set(index, GROWING);
	}

	/**
	 * The index of the last row (the rows a cell in the first row must span to reach the end, less one).
	 */
	public int columnCount()
	{
		return lastRow();
	}

	// Rows ------------------------------------------------------------------------------------------------------------
	/**
	 * Adds a row as high as its highest control and makes it current; returns its index.
	 */
	public int addContentRow()
	{
		declaringColumns = false;
		rows.add(PREFERRED);
		row = rows.size()-1;
		column = -1;
		return row;
	}

	/**
	 * Adds a row that takes the remaining height and makes it current; returns its index.
	 */
	public int addGrowingRow()
	{
		declaringColumns = false;
		rows.add(GROWING);
		row = rows.size()-1;
		column = -1;
		return row;
	}

	/**
	 * Adds a row of fixed height; returns its index.
	 */
	public int addRow(int height)
	{
		declaringColumns = false;
		rows.add(Math.max(0, height));
		row = rows.size()-1;
		column = -1;
		return row;
	}

	/**
	 * Adds an empty row of the standard spacing; returns its index.
	 */
	public int addGapRow()
	{
		return addRow(standardGap());
	}

	/**
	 * Moves to the next row, adding it as a preferred row when not declared yet; returns its index.
	 */
	public int nextRow()
	{
		declaringColumns = false;
		row++;
		column = -1;
		while (rows.size()<=row)
			rows.add(PREFERRED);
		return row;
	}

	/**
	 * While columns are declared, adds a preferred column; else moves to the next row. Returns the index.
	 */
	public int newRow()
	{
		return declaringColumns ? addPreferredColumn() : nextRow();
	}

	/**
	 * While columns are declared, adds a gap column; else moves to the next row. Returns the index.
	 */
	public int endRow()
	{
		return declaringColumns ? addGapColumn() : nextRow();
	}

	/**
	 * The current row, starting the first row when there is none.
	 */
	public int currentRow()
	{
		return cellRow();
	}

	/**
	 * The index of the last declared row.
	 */
	public int lastRow()
	{
		return rows.size()-1;
	}

	/**
	 * Makes the current row grow.
	 */
	public void setGrowingRow(int index)
	{
		ensure(rows, index);
		rows.set(index, GROWING);
	}

	// Spacing ---------------------------------------------------------------------------------------------------------
	/**
	 * Sets the spacing between cells.
	 */
	public void setSpacing(int spacing)
	{
		this.spacing = Math.max(0, spacing);
		composite.layout(true);
	}

	/**
	 * Adds a growing row and makes it current; returns its index.
	 */
	public int getSpacing()
	{
		return addGrowingRow();
	}

	/**
	 * Sets the same margin on all four sides.
	 */
	public void setMargin(int margin)
	{
		setMargins(margin, margin, margin, margin);
	}

	public void setMarginWidth(int margin)
	{
		marginLeft = marginRight = Math.max(0, margin);
	}

	public void setMargins(int left, int top, int right, int bottom)
	{
		marginLeft = Math.max(0, left);
		marginTop = Math.max(0, top);
		marginRight = Math.max(0, right);
		marginBottom = Math.max(0, bottom);
	}

	public void addBottomMargin(int margin)
	{
		marginBottom = Math.max(0, margin);
	}

	// Placing controls ------------------------------------------------------------------------------------------------
	/**
	 * Places the control at row and column, filling the cell horizontally and centred vertically (filling in a
	 * growing row).
	 */
	@NotNull
	public Control add(@NotNull Control control, int row, int column)
	{
		return add(control, row, column, 1, 1, null, null);
	}

	@NotNull
	public Control add(@NotNull Control control, int row, int column, @NotNull Alignment horizontal,
		@NotNull Alignment vertical)
	{
		return add(control, row, column, 1, 1, horizontal, vertical);
	}

	@NotNull
	public Control add(@NotNull Control control, int row, int column, int rowSpan, int columnSpan)
	{
		return add(control, row, column, rowSpan, columnSpan, null, null);
	}

	/**
	 * Places the control at row and column spanning rows and columns, aligned in the spanned area. A {@code null}
	 * alignment takes the default: fill horizontally, fill vertically in growing rows and else centre.
	 */
	@NotNull
	public Control add(@NotNull Control control, int row, int column, int rowSpan, int columnSpan,
		@Nullable Alignment horizontal, @Nullable Alignment vertical)
	{
		if (control==composite && composite.getLayout() instanceof GridLayout other && other!=layout)
		{
			// A builder made on this composite after this one: its cells go in the area, this grid lays them out.
			composite.setLayout(layout);
			return place(other.builder(), row, column, rowSpan, columnSpan, horizontal, vertical);
		}
		Check.isTrue(control.getParent()==composite);
		Check.isTrue(row>=0 && column>=0 && rowSpan>=1 && columnSpan>=1);
		ensure(rows, row+rowSpan-1);
		ensure(columns, column+columnSpan-1);
		cells.removeIf(cell -> cell.control==control);
		cells.add(new Cell(control, null, row, column, rowSpan, columnSpan, horizontal, vertical));
		this.row = Math.max(this.row, row);
		this.column = column+columnSpan-1;
		composite.layout(true);
		return control;
	}

	public Control place(@NotNull Control control, int row, int column)
	{
		return add(control, row, column);
	}

	public Control place(@NotNull Control control, int row, int column, @NotNull Alignment horizontal,
		@NotNull Alignment vertical)
	{
		return add(control, row, column, horizontal, vertical);
	}

	public Control place(@NotNull Control control, int row, int column, int rowSpan, int columnSpan)
	{
		return add(control, row, column, rowSpan, columnSpan);
	}

	public Control place(@NotNull Control control, int row, int column, int rowSpan, int columnSpan,
		@NotNull Alignment horizontal, @NotNull Alignment vertical)
	{
		return add(control, row, column, rowSpan, columnSpan, horizontal, vertical);
	}

	public Control addSpanning(@NotNull Control control, int row, int column, int rowSpan, int columnSpan)
	{
		return add(control, row, column, rowSpan, columnSpan);
	}

	public Control addCell(@NotNull Control control, int row, int column)
	{
		return add(control, row, column);
	}

	public Control addCell(@NotNull Control control, int row, int column, int rowSpan, int columnSpan)
	{
		return add(control, row, column, rowSpan, columnSpan);
	}

	public Control addAligned(@NotNull Control control, int row, int column, @NotNull Alignment horizontal,
		@NotNull Alignment vertical)
	{
		return add(control, row, column, horizontal, vertical);
	}

	/**
	 * Places the control in the next column of the current row (starting a first row when there is none).
	 */
	@NotNull
	public Control add(@NotNull Control control)
	{
		if (row<0)
			nextRow();
		return add(control, row, column+1);
	}

	/**
	 * Adds a growing column that ends the declared ones; returns its index.
	 */
	public int addSeparator()
	{
		return addFiller();
	}

	/**
	 * Removes all placed controls, rows and columns.
	 */
	public void reset()
	{
		cells.clear();
		rows.clear();
		columns.clear();
		minimumWidths.clear();
		row = -1;
		column = -1;
	}

	/**
	 * Lays out the composite now.
	 */
	public void finish()
	{
		composite.layout(true, true);
	}

	@NotNull
	public Composite getComposite()
	{
		return composite;
	}

	// Aliases ---------------------------------------------------------------------------------------------------------
	/**
	 * Adds the standard gap to the dimension declared last: a gap column after column declarations, else a gap row.
	 */
	public int addSpacing()
	{
		return addSpacing(standardGap());
	}

	/**
	 * Adds a gap of the size to the dimension declared last; returns its index.
	 */
	public int addSpacing(int size)
	{
		return declaringColumns ? addColumn(size) : addRow(size);
	}

	public int addGap()
	{
		return addSpacing();
	}

	public int addGap(int size)
	{
		return addRow(size);
	}

	public int addSpacer()
	{
		return addSpacing();
	}

	public int addLeadingGap()
	{
		return addSpacing();
	}

	/**
	 * Adds a growing column that pushes the following columns to the end; returns its index.
	 */
	public int addFiller()
	{
		return addGrowingColumn();
	}

	public int fill()
	{
		return addGrowingColumn();
	}

	public int addEndColumn()
	{
		return addPreferredColumn();
	}

	public int addButtonColumn()
	{
		return addPreferredColumn();
	}

	/**
	 * Adds a preferred column with a gap column after it; returns the preferred one's index.
	 */
	public int addMarginColumn()
	{
		final int index = addPreferredColumn();
		addGapColumn();
		return index;
	}

	/**
	 * Adds a column of the fixed width; returns its index.
	 */
	public int fixedWidth(int width)
	{
		return addColumn(width);
	}

	public int setColumnWidth(int width)
	{
		return addColumn(width);
	}

	public void setWidth(int width)
	{
		addColumn(width);
	}

	public int currentColumn()
	{
		return cellRow();
	}

	public int nextColumn()
	{
		return cellRow();
	}

	/**
	 * The current row as the row of the next cells, starting the first row when there is none.
	 */
	public int fieldCell()
	{
		return cellRow();
	}

	public int labelCell()
	{
		return cellRow();
	}

	public int labelColumn()
	{
		return cellRow();
	}

	public int fieldColumn()
	{
		return cellRow();
	}

	/**
	 * Moves to the next row; returns its index.
	 */
	public int leftColumn()
	{
		return nextRow();
	}

	public int rightColumn()
	{
		return cellRow();
	}

	public int fillColumn()
	{
		return cellRow();
	}

	public int buttonColumn()
	{
		return cellRow();
	}

	/**
	 * Makes the current row grow; returns its index.
	 */
	public int firstColumn()
	{
		final int index = cellRow();
		setGrowingRow(index);
		return index;
	}

	public int getCurrentY()
	{
		return addGrowingColumn();
	}

	public int getWidth()
	{
		return nextRow();
	}

	public int startRow()
	{
		return nextRow();
	}

	public int beginRow()
	{
		return addPreferredColumn();
	}

	public int startRows()
	{
		return addGrowingColumn();
	}

	public int newLine()
	{
		return addGapColumn();
	}

	public int nextRowIndex()
	{
		return nextRow();
	}

	/**
	 * Adds a growing column at least the width wide; returns its index.
	 */
	public int spacedRow(int width, @NotNull ControlSpacing spacing)
	{
		return addMinimumColumn(width);
	}

	/**
	 * Cells placed from now on without a vertical alignment sit at the top of their cell.
	 */
	public void alignTop()
	{
		defaultVertical = Alignment.BEGIN;
	}

	/**
	 * Adds a growing row.
	 */
	public void applyDefaults()
	{
		addGrowingRow();
	}

	/**
	 * Adds a row of the height (an offset above or below the growing row).
	 */
	public void setOffset(int offset)
	{
		addRow(offset);
	}

	// Placing fields and nested grids ---------------------------------------------------------------------------------
	/**
	 * Places the controls of a field from the column on: its label (if any) first.
	 */
	@NotNull
	public Control add(@NotNull Editor field, int row, int column)
	{
		int next = column;
		final Control label = field.getLabelControl();
		if (label!=null && label.getVisible())
			add(label, row, next++, Alignment.BEGIN, Alignment.CENTER);
		Control last = label;
		for (Control control : field.getLayoutControls())
			last = add(control, row, next++);
		return Check.notNull(last);
	}

	/**
	 * Places a field as a form row: its label at the column, its controls after the gap column that follows.
	 */
	@NotNull
	public Control addField(@NotNull Editor field, int row, int column)
	{
		final Control label = field.getLabelControl();
		if (label!=null)
			add(label, row, column, Alignment.BEGIN, Alignment.CENTER);
		Control last = label;
		int next = column+2;
		for (Control control : field.getLayoutControls())
			last = add(control, row, next++);
		return Check.notNull(last);
	}

	@NotNull
	public Control add(@NotNull Editor field)
	{
		if (row<0)
			nextRow();
		return add(field, row, column+1);
	}

	@NotNull
	public Control addControl(@NotNull Control control)
	{
		return add(control);
	}

	/**
	 * Places a nested grid; a grid on this same composite lays out its cells in the spanned area.
	 */
	@NotNull
	public Control add(@NotNull GridBuilder grid, int row, int column, int rowSpan, int columnSpan)
	{
		return place(grid, row, column, rowSpan, columnSpan, null, null);
	}

	@NotNull
	public Control place(@NotNull GridBuilder grid, int row, int column, int rowSpan, int columnSpan,
		@Nullable Alignment horizontal, @Nullable Alignment vertical)
	{
		if (grid.composite!=composite)
			return add(grid.getComposite(), row, column, rowSpan, columnSpan, horizontal, vertical);
		ensure(rows, row+rowSpan-1);
		ensure(columns, column+columnSpan-1);
		cells.add(new Cell(composite, grid, row, column, rowSpan, columnSpan, horizontal, vertical));
		this.row = Math.max(this.row, row);
		composite.layout(true);
		return composite;
	}

	private int cellRow()
	{
		if (row<0)
			nextRow();
		return row;
	}

	// Implementation --------------------------------------------------------------------------------------------------
	private int standardGap()
	{
		return 6*ControlSpacing.scaleOf(composite.getDisplay());
	}

	private static void ensure(@NotNull List<Integer> specs, int index)
	{
		while (specs.size()<=index)
			specs.add(PREFERRED);
	}

	/**
	 * Computes the sizes of the columns (or rows) for the available space (or {@link SWT#DEFAULT} for the preferred
	 * sizes). {@code preferred[i]} holds the largest single-span content per track.
	 */
	private static int[] solve(@NotNull List<Integer> specs, int[] preferred, int[] minimum, int available, int gaps)
	{
		final int n = specs.size();
		final int[] sizes = new int[n];
		int growing = 0;
		int total = gaps;
		for (int i=0; i<n; i++)
		{
			final int spec = specs.get(i);
			sizes[i] = Math.max((spec>=0) ? spec : minimum[i], preferred[i]);
			if (spec==GROWING)
				growing++;
			total += sizes[i];
		}
		if (available==SWT.DEFAULT || growing==0)
			return sizes;

		int extra = available-total;
		// Distribute surplus (or shortage) over the growing tracks, never below their minimum.
		for (int i=0; i<n && growing>0; i++)
		{
			if (specs.get(i)!=GROWING)
				continue;
			final int share = extra/growing;
			final int size = Math.max(minimum[i], sizes[i]+share);
			extra -= size-sizes[i];
			sizes[i] = size;
			growing--;
		}
		return sizes;
	}

	// Inner Classes ---------------------------------------------------------------------------------------------------
	/**	One placed control, or a nested grid on the same composite.	*/
	private record Cell(Control control, @Nullable GridBuilder nested, int row, int column, int rowSpan, int columnSpan,
		Alignment horizontal, Alignment vertical)
	{
	}

	/**	The SWT layout that positions the cells.	*/
	private final class GridLayout
		extends Layout
	{
		private GridBuilder builder()
		{
			return GridBuilder.this;
		}

		@Override
		protected Point computeSize(Composite composite, int wHint, int hHint, boolean flushCache)
		{
			final int[][] sizes = compute(wHint, flushCache);
			int width = marginLeft+marginRight+gapsOf(columns.size());
			int height = marginTop+marginBottom+gapsOf(rows.size());
			for (int w : sizes[0])
				width += w;
			for (int h : sizes[1])
				height += h;
			return new Point((wHint!=SWT.DEFAULT) ? wHint : width, (hHint!=SWT.DEFAULT) ? hHint : height);
		}

		@Override
		protected void layout(Composite composite, boolean flushCache)
		{
			layout(composite.getClientArea(), flushCache);
		}

		private void layout(Rectangle area, boolean flushCache)
		{
			final int[][] sizes = compute(area.width, flushCache);
			final int[] widths = sizes[0];
			final int[] heights = solve(rows, sizes[1], new int[rows.size()],
				area.height-marginTop-marginBottom, gapsOf(rows.size()));
			final int[] xs = offsets(widths, area.x+marginLeft);
			final int[] ys = offsets(heights, area.y+marginTop);
			final boolean mirrored = LayoutUtil.isMirrored(composite);

			for (Cell cell : cells)
			{
				if (cell.control.isDisposed())
					continue;
				final int x = xs[cell.column];
				final int y = ys[cell.row];
				final int w = xs[cell.column+cell.columnSpan-1]+widths[cell.column+cell.columnSpan-1]-x;
				final int h = ys[cell.row+cell.rowSpan-1]+heights[cell.row+cell.rowSpan-1]-y;
				final Point size = sizeOf(cell, (horizontalOf(cell)==Alignment.FILL) ? w : SWT.DEFAULT, false);
				final Insets m = marginsOf(cell);
				final int cw = (horizontalOf(cell)==Alignment.FILL) ? w : Math.min(w, size.x+m.left+m.right);
				final int ch = (verticalOf(cell)==Alignment.FILL) ? h : Math.min(h, size.y+m.top+m.bottom);
				int cx = x+offset(horizontalOf(cell), w, cw);
				final int cy = y+offset(verticalOf(cell), h, ch);
				if (mirrored)
					cx = area.x+area.width-(cx-area.x)-cw;
				if (cell.nested!=null)
					cell.nested.layout.layout(new Rectangle(cx, cy, cw, ch), flushCache);
				else
					LayoutUtil.setBounds(cx, cy, cw, ch, cell.control);
			}
		}

		/**
		 * Returns the column widths for the width hint and the preferred row heights for those widths.
		 */
		private int[][] compute(int wHint, boolean flush)
		{
			final int[] prefWidths = new int[columns.size()];
			final int[] minWidths = new int[columns.size()];
			minimumWidths.forEach((index, width) -> {
				if (index<minWidths.length)
					minWidths[index] = width;
			});
			for (Cell cell : cells)
				if (cell.columnSpan==1 && isShown(cell))
					prefWidths[cell.column] = Math.max(prefWidths[cell.column], widthOf(cell, SWT.DEFAULT, flush));
			final int available = (wHint==SWT.DEFAULT) ? SWT.DEFAULT : wHint-marginLeft-marginRight;
			int[] widths = solve(columns, prefWidths, minWidths, available, gapsOf(columns.size()));
			widenForSpans(widths, flush);
			widths = solve(columns, widths, minWidths, available, gapsOf(columns.size()));	// what the spans took comes off the growing tracks

			final int[] heights = new int[rows.size()];
			for (Cell cell : cells)
			{
				if (!isShown(cell))
					continue;
				final int h = heightOf(cell, spanned(widths, cell.column, cell.columnSpan), flush);
				if (cell.rowSpan==1)
					heights[cell.row] = Math.max(heights[cell.row], h);
			}
			for (Cell cell : cells)
			{
				if (cell.rowSpan==1 || !isShown(cell))
					continue;
				final int missing = heightOf(cell, spanned(widths, cell.column, cell.columnSpan), flush)
					-spanned(heights, cell.row, cell.rowSpan);
				final int target = spanTarget(rows, cell.row, cell.rowSpan);
				if (missing>0)
					heights[(target>=0) ? target : cell.row+cell.rowSpan-1] += missing;
			}
			for (int i=0; i<heights.length; i++)
				if (rows.get(i)>=0)
					heights[i] = Math.max(heights[i], rows.get(i));
			return new int[][] {widths, heights};
		}

		private void widenForSpans(int[] widths, boolean flush)
		{
			for (Cell cell : cells)
			{
				if (cell.columnSpan==1 || !isShown(cell))
					continue;
				final int missing = widthOf(cell, SWT.DEFAULT, flush)-spanned(widths, cell.column, cell.columnSpan);
				if (missing<=0)
					continue;
				final int target = spanTarget(columns, cell.column, cell.columnSpan);
				if (target>=0)
					widths[target] += missing;
			}
		}

		/**
		 * The track of a span that takes what its cell misses: the last growing one, else the last preferred one.
		 */
		private int spanTarget(List<Integer> specs, int start, int span)
		{
			for (int spec : new int[] {GROWING, PREFERRED})
				for (int i=start+span-1; i>=start; i--)
					if (specs.get(i)==spec)
						return i;
			return -1;
		}

		private int spanned(int[] sizes, int start, int span)
		{
			int total = gapsOf(span);
			for (int i=start; i<start+span; i++)
				total += sizes[i];
			return total;
		}

		private int widthOf(Cell cell, int hint, boolean flush)
		{
			final Insets m = marginsOf(cell);
			return sizeOf(cell, hint, flush).x+m.left+m.right;
		}

		private int heightOf(Cell cell, int width, boolean flush)
		{
			final Insets m = marginsOf(cell);
			final int hint = (horizontalOf(cell)==Alignment.FILL) ? Math.max(0, width-m.left-m.right) : SWT.DEFAULT;
			return sizeOf(cell, hint, flush).y+m.top+m.bottom;
		}

		private Point sizeOf(Cell cell, int hint, boolean flush)
		{
			return (cell.nested!=null) ? cell.nested.layout.computeSize(composite, hint, SWT.DEFAULT, flush)
				: LayoutUtil.computeSize(cell.control, hint, flush);
		}

		private Insets marginsOf(Cell cell)
		{
			return (cell.nested!=null) ? Insets.ZERO : LayoutUtil.getMargins(cell.control);
		}

		private boolean isShown(Cell cell)
		{
			return !cell.control.isDisposed() && (cell.nested!=null || cell.control.getVisible());
		}

		private Alignment horizontalOf(Cell cell)
		{
			return (cell.horizontal!=null) ? cell.horizontal : Alignment.FILL;
		}

		private Alignment verticalOf(Cell cell)
		{
			if (cell.vertical!=null)
				return cell.vertical;
			if (defaultVertical!=null)
				return defaultVertical;
			return (rows.get(cell.row)==GROWING || cell.rowSpan>1) ? Alignment.FILL : Alignment.CENTER;
		}

		private int offset(Alignment alignment, int space, int size)
		{
			return switch (alignment)
			{
				case CENTER -> (space-size)/2;
				case END -> space-size;
				default -> 0;
			};
		}

		private int[] offsets(int[] sizes, int start)
		{
			final int[] result = new int[sizes.length];
			int position = start;
			for (int i=0; i<sizes.length; i++)
			{
				result[i] = position;
				position += sizes[i]+spacing;
			}
			return result;
		}

		private int gapsOf(int count)
		{
			return (count>1) ? (count-1)*spacing : 0;
		}
	}
}
