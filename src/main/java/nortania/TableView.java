package nortania;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Predicate;
import java.util.function.Supplier;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Layout;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableItem;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
	A virtual SWT table of row objects whose columns ({@link AbstractTableColumn}) paint the cells. It filters, sorts
	(by clicking a sortable column header), shows a placeholder text while empty, finds rows by typing and has a
	context menu of actions.
*/
public class TableView
{
	// Constants -------------------------------------------------------------------------------------------------------
	private static final int TYPE_AHEAD_RESET_MS = 1000;

	// Fields ----------------------------------------------------------------------------------------------------------
	/**	The table widget.	*/
	public final Table table;
	private final Composite composite;
	/**	The empty text, shown over the table: GTK shows nothing that a table's Paint listener draws.	*/
	private final Label emptyLabel;
	private final List<AbstractTableColumn> columns = new ArrayList<>();
	private final Map<String, ColumnWidth> loadedWidths = new HashMap<>();
	private final List<Runnable> selectionListeners = new ArrayList<>();
	private final List<AbstractAction> actions = new ArrayList<>();
	private List items = new ArrayList();
	private List rows = new ArrayList();
	@Nullable
	private Predicate rowFilter;
	@Nullable
	private Object actionFilter;
	@Nullable
	private AbstractTableColumn sortColumn;
	private boolean sortReversed;
	@Nullable
	private Comparator comparator;
	@Nullable
	private RowColorProvider colorProvider;
	@Nullable
	private Supplier<String> emptyText;
	@Nullable
	private Runnable selectionAction;
	@Nullable
	private HistoryBuilder menuBuilder;
	private boolean filterable;
	private final StringBuilder typedPrefix = new StringBuilder();
	private long lastTyped;
	private int initialRows;
	private int initialWidth;
	@Nullable
	private Point minimumSize;

	// Statics -------------------------------------------------------------------------------------------------------
	/**	Adds the theme's defaults of the table colours (the grey of suffixes and secondary texts) unless set.	*/
	public static void applyDefaults(@NotNull ThemeProperties theme)
	{
		if (theme.get("table.auxiliary.foreground") == null)
			theme.put("table.auxiliary.foreground", "#808080");
		if (theme.get("table.auxiliary.foregroundDark") == null)
			theme.put("table.auxiliary.foregroundDark", "#a0a0a0");
	}

	// Constructor -----------------------------------------------------------------------------------------------------
	/**
		@param	multiSelection	whether several rows can be selected
	*/
	public TableView(boolean multiSelection, @NotNull Composite parent)
	{
		composite = new Composite(parent, SWT.NONE);
		composite.setLayout(new TableLayout());
		table = new Table(composite, SWT.VIRTUAL | SWT.FULL_SELECTION | SWT.BORDER | (multiSelection ? SWT.MULTI : SWT.SINGLE));
		table.setHeaderVisible(true);
		table.addListener(SWT.SetData, this::fillItem);
		table.addListener(SWT.EraseItem, event -> {
			Object element = event.item.getData();
			if (element != null && event.index < columns.size())
			{
				event.detail &= ~SWT.FOREGROUND;
				columnAt(event.index).paintBackground(event, element);
			}
		});
		table.addListener(SWT.PaintItem, event -> {
			Object element = event.item.getData();
			if (element != null && event.index < columns.size())
				columnAt(event.index).paintCell(event, element);
		});
		table.addListener(SWT.Selection, event -> fireSelectionChanged());
		emptyLabel = new Label(composite, SWT.CENTER | SWT.WRAP);
		emptyLabel.moveAbove(table);
		emptyLabel.setForeground(table.getDisplay().getSystemColor(SWT.COLOR_WIDGET_DISABLED_FOREGROUND));
		emptyLabel.setVisible(false);
		table.addListener(SWT.KeyDown, this::typeAhead);
		table.addListener(SWT.MouseHover, event -> {
			TableItem item = table.getItem(new Point(event.x, event.y));
			String tooltip = null;
			if (item != null && item.getData() != null)
			{
				for (int i = 0; i < columns.size(); i++)
				{
					if (item.getBounds(i).contains(event.x, event.y))
						tooltip = columnAt(i).getToolTip(item.getData(), new Point(event.x, event.y));
				}
			}
			table.setToolTipText(tooltip);
		});
		table.addListener(SWT.MenuDetect, event -> {
			HistoryBuilder fill = createMenuBuilder();
			if (fill != null)
				Menus.show(fill, event.x, event.y, table);
		});
		table.addListener(SWT.Dispose, event -> {
			for (AbstractTableColumn column : columns)
				column.detach(this);
		});
	}

	// Columns ---------------------------------------------------------------------------------------------------------
	public void addColumn(@NotNull AbstractTableColumn column)
	{
		columns.add(column);
		column.attach(this);
		org.eclipse.swt.widgets.TableColumn tableColumn = new org.eclipse.swt.widgets.TableColumn(table, SWT.LEFT);
		tableColumn.setText(column.getName().replace("&", "&&"));
		tableColumn.setMoveable(true);
		tableColumn.setWidth(100 * DisplayUtil.getScaleFactor(table));
		tableColumn.addListener(SWT.Selection, event -> {
			if (column.isSortable())
				setSortColumn(column, column == sortColumn && !sortReversed);
		});
		ColumnWidth width = loadedWidths.get(column.getName());
		if (width != null)
			applyWidth(tableColumn, width);
	}

	/**
		Orders the columns by the definitions (by name); hidden columns get width 0, unknown names are skipped.
	*/
	public void setColumns(@NotNull ColumnDef[] definitions)
	{
		List<Integer> order = new ArrayList<>();
		for (ColumnDef definition : definitions)
		{
			int index = indexOfColumn(definition.name());
			if (index < 0 || order.contains(index))
				continue;
			order.add(index);
			if (definition.hidden())
				table.getColumn(index).setWidth(0);
		}
		for (int i = 0; i < columns.size(); i++)
		{
			if (!order.contains(i))
				order.add(i);
		}
		table.setColumnOrder(order.stream().mapToInt(Integer::intValue).toArray());
	}

	public void setSortColumn(@Nullable AbstractTableColumn column)
	{
		setSortColumn(column, false);
	}

	/**
		Sorts the rows by the column (null: in the order they were set).
	*/
	public void setSortColumn(@Nullable AbstractTableColumn column, boolean reversed)
	{
		sortColumn = column;
		sortReversed = reversed;
		int index = column != null ? columns.indexOf(column) : -1;
		table.setSortColumn(index >= 0 ? table.getColumn(index) : null);
		table.setSortDirection(index < 0 ? SWT.NONE : reversed ? SWT.DOWN : SWT.UP);
		refresh();
	}

	/**
		Sorts the rows by the comparator when no sort column is set.
	*/
	public void setComparator(@Nullable Comparator comparator)
	{
		this.comparator = comparator;
		refresh();
	}

	// Sizes -----------------------------------------------------------------------------------------------------------
	/**
		Applies saved column widths by column name.
	*/
	public void setWidths(@NotNull List<ColumnWidth> widths)
	{
		for (ColumnWidth width : widths)
		{
			loadedWidths.put(width.getName(), width);
			int index = indexOfColumn(width.getName());
			if (index >= 0)
				applyWidth(table.getColumn(index), width);
		}
	}

	/**
		Returns the current column widths, for the current scale; the width saved for the other scale is kept.
	*/
	@NotNull
	public List<ColumnWidth> getWidths()
	{
		boolean doubleScale = DisplayUtil.getScaleFactor(table) >= 2;
		List<ColumnWidth> result = new ArrayList<>();
		for (int i = 0; i < columns.size(); i++)
		{
			String name = columns.get(i).getName();
			int width = table.getColumn(i).getWidth();
			ColumnWidth loaded = loadedWidths.get(name);
			int width1x = doubleScale ? (loaded != null ? loaded.getWidth() : 0) : width;
			int width2x = doubleScale ? width : (loaded != null ? loaded.getWidth2x() : 0);
			result.add(new ColumnWidth(name, width1x, width2x));
		}
		return result;
	}

	/**
		Sets the preferred size of the table: the number of visible rows and the width (in dialog units, a quarter of the average character width).
	*/
	public void setWidths(int rows, int width)
	{
		initialRows = rows;
		initialWidth = width;
	}

	public void setInitialSize(int rows, int width)
	{
		setWidths(rows, width);
	}

	public void setMinimumSize(@Nullable Point minimumSize)
	{
		this.minimumSize = minimumSize;
	}

	// Content ---------------------------------------------------------------------------------------------------------
	public void setItems(@NotNull Collection newItems)
	{
		setItems(newItems, false, true);
	}

	/**
		Shows the items, optionally keeping the selected ones selected and revealing the selection.
	*/
	public void setItems(@NotNull Collection newItems, boolean reveal, boolean keepSelection)
	{
		List selected = keepSelection ? getSelection() : List.of();
		items = new ArrayList(newItems);
		refresh();
		if (!selected.isEmpty())
			setSelection(selected, reveal);
	}

	@NotNull
	public List getItems()
	{
		return new ArrayList(items);
	}

	/**
		Returns the rows as shown: filtered and sorted.
	*/
	@NotNull
	public List getRows()
	{
		return new ArrayList(rows);
	}

	/**
		Filters and sorts the items again and repaints, keeping the selected rows selected.
	*/
	public void refresh()
	{
		if (table.isDisposed())
			return;
		List selected = getSelection();
		List newRows = new ArrayList();
		for (Object item : items)
		{
			if (rowFilter == null || rowFilter.test(item))
				newRows.add(item);
		}
		if (comparator != null)	// also the order of the rows a sort column holds equal (Find Files' files of one folder by name, sorted by path)
			newRows.sort(comparator);
		if (sortColumn != null)
		{
			AbstractTableColumn column = sortColumn;
			boolean reversed = sortReversed;
			newRows.sort((a, b) -> column.compareValues(a, b, reversed));
		}
		rows = newRows;
		table.setItemCount(rows.size());
		table.clearAll();
		setSelection(selected, false);
		table.redraw();
		showEmptyText();
	}

	/**
		Sets the row filter (a Predicate on the row objects) or the filter that decides which actions apply.
	*/
	public void setFilter(@Nullable Object filter)
	{
		if (filter == null || filter instanceof Predicate)
		{
			rowFilter = (Predicate)filter;
			refresh();
		}
		else
			actionFilter = filter;
	}

	@Nullable
	public Object getFilter()
	{
		return rowFilter != null ? rowFilter : actionFilter;
	}

	/**
		Lets the user jump to a row by typing the start of its first column's text.
	*/
	public void setFilterable(boolean filterable)
	{
		this.filterable = filterable;
	}

	public void setEmptyText(@Nullable Supplier<String> emptyText)
	{
		this.emptyText = emptyText;
		showEmptyText();
	}

	@Nullable
	public RowColorProvider getColorProvider()
	{
		return colorProvider;
	}

	// Selection -------------------------------------------------------------------------------------------------------
	/**
		Returns the selected rows in table order.
	*/
	@NotNull
	public List getSelection()
	{
		List result = new ArrayList();
		int[] indices = table.getSelectionIndices();
		java.util.Arrays.sort(indices);
		for (int index : indices)
		{
			if (index < rows.size())
				result.add(rows.get(index));
		}
		return result;
	}

	@Nullable
	public Object getSelectedItem()
	{
		List selection = getSelection();
		return selection.isEmpty() ? null : selection.getFirst();
	}

	public void setSelection(@NotNull Collection selection, boolean reveal)
	{
		Set wanted = new HashSet(selection);
		List<Integer> indices = new ArrayList<>();
		for (int i = 0; i < rows.size(); i++)
		{
			if (wanted.contains(rows.get(i)))
				indices.add(i);
		}
		int[] array = indices.stream().mapToInt(Integer::intValue).toArray();
		if (!java.util.Arrays.equals(array, sortedSelectionIndices()))
		{
			table.setSelection(array);
			fireSelectionChanged();
		}
		if (reveal && array.length > 0)
			table.showItem(table.getItem(array[0]));
	}

	public void addSelectionListener(@NotNull Runnable listener)
	{
		selectionListeners.add(listener);
	}

	/**
		Sets the action that runs whenever the selection changes.
	*/
	public void setSelectionAction(@Nullable Runnable action)
	{
		selectionAction = action;
	}

	// Scrolling -------------------------------------------------------------------------------------------------------
	/**
		Returns how many rows above the selection stay visible when scrolling to it (as a negative offset).
	*/
	public int getTopOffset()
	{
		int visibleRows = table.getClientArea().height / Math.max(1, table.getItemHeight());
		return -Math.min(3, visibleRows / 3);
	}

	/**
		Scrolls so that the row of the index is the top row (clamped to the rows).
	*/
	public void scrollToIndex(int index)
	{
		if (rows.isEmpty())
			return;
		table.setTopIndex(Math.clamp(index, 0, rows.size() - 1));
	}

	// Menu ------------------------------------------------------------------------------------------------------------
	/**
		Adds an action to the context menu.
	*/
	public void addAction(@NotNull AbstractAction action)
	{
		actions.add(action);
		UiScheduler.bind(action, table); // its key, shown in the menu, works in the table
	}

	/**
		Sets what fills the context menu (instead of the added actions).
	*/
	public void configureMenu(@Nullable HistoryBuilder menuBuilder)
	{
		this.menuBuilder = menuBuilder;
	}

	// Widgets ---------------------------------------------------------------------------------------------------------
	@NotNull
	public Table getTable()
	{
		return table;
	}

	@NotNull
	public Table getWidget()
	{
		return table;
	}

	@NotNull
	public Composite getControl()
	{
		return composite;
	}

	@NotNull
	public Composite getComposite()
	{
		return composite;
	}

	// Utility ---------------------------------------------------------------------------------------------------------
	@NotNull
	private AbstractTableColumn columnAt(int index)
	{
		return columns.get(index);
	}

	private int indexOfColumn(@NotNull String name)
	{
		for (int i = 0; i < columns.size(); i++)
		{
			if (columns.get(i).getName().equals(name))
				return i;
		}
		return -1;
	}

	private void applyWidth(@NotNull org.eclipse.swt.widgets.TableColumn tableColumn, @NotNull ColumnWidth width)
	{
		boolean doubleScale = DisplayUtil.getScaleFactor(table) >= 2;
		int value = doubleScale && width.getWidth2x() > 0 ? width.getWidth2x() : width.getWidth();
		if (value > 0)
			tableColumn.setWidth(value);
	}

	private int[] sortedSelectionIndices()
	{
		int[] indices = table.getSelectionIndices();
		java.util.Arrays.sort(indices);
		return indices;
	}

	private void fillItem(@NotNull Event event)
	{
		TableItem item = (TableItem)event.item;
		int index = table.indexOf(item);
		if (index < 0 || index >= rows.size())
			return;
		Object element = rows.get(index);
		item.setData(element);
		for (int i = 0; i < columns.size(); i++)
			columnAt(i).asProvider().paintItem(item, i, element);
	}

	private void fireSelectionChanged()
	{
		for (Runnable listener : List.copyOf(selectionListeners))
			listener.run();
		if (selectionAction != null)
			selectionAction.run();
	}

	private void showEmptyText()
	{
		String text = rows.isEmpty() && emptyText != null ? emptyText.get() : null;
		emptyLabel.setText(text != null ? text : "");
		emptyLabel.setBackground(table.getBackground());	// the theme's, once the dialog is skinned
		emptyLabel.setVisible(text != null && !text.isEmpty());
		composite.layout();
	}

	private void typeAhead(@NotNull Event event)
	{
		if (!filterable || columns.isEmpty() || event.character < ' ' || (event.stateMask & (SWT.MOD1 | SWT.MOD3)) != 0)
			return;
		long now = System.currentTimeMillis();
		if (now - lastTyped > TYPE_AHEAD_RESET_MS)
			typedPrefix.setLength(0);
		lastTyped = now;
		typedPrefix.append(Character.toLowerCase(event.character));
		String prefix = typedPrefix.toString();
		AbstractTableColumn first = columns.get(table.getColumnOrder()[0]);
		for (Object row : rows)
		{
			String text = first.getText(row);
			if (text != null && text.toLowerCase().startsWith(prefix))
			{
				setSelection(List.of(row), true);
				event.doit = false;
				return;
			}
		}
	}

	@Nullable
	private HistoryBuilder createMenuBuilder()
	{
		if (menuBuilder != null)
			return menuBuilder;
		if (actions.isEmpty())
			return null;
		return menu -> {
			for (AbstractAction action : actions)
				menu.add(action);
		};
	}

	// Inner Classes ---------------------------------------------------------------------------------------------------
	/**
		Fills the composite with the table; its preferred size comes from the initial rows and width.
	*/
	private final class TableLayout
		extends Layout
	{
		@Override
		protected Point computeSize(Composite parent, int wHint, int hHint, boolean flushCache)
		{
			Point size = table.computeSize(wHint, hHint, flushCache);
			if (initialWidth > 0 && wHint == SWT.DEFAULT)
			{
				GC gc = new GC(table);
				size.x = (int)Math.round(initialWidth * gc.getFontMetrics().getAverageCharacterWidth() / 4);
				gc.dispose();
			}
			if (initialRows > 0 && hHint == SWT.DEFAULT)
				size.y = initialRows * table.getItemHeight() + table.getHeaderHeight() + 2 * table.getBorderWidth();
			if (minimumSize != null)
			{
				size.x = Math.max(size.x, minimumSize.x);
				size.y = hHint == SWT.DEFAULT ? minimumSize.y : Math.max(size.y, minimumSize.y); // the other rows scroll
			}
			return size;
		}

		@Override
		protected void layout(Composite parent, boolean flushCache)
		{
			Rectangle area = parent.getClientArea();
			table.setBounds(area);
			int header = table.getHeaderHeight() + table.getBorderWidth();
			int width = Math.max(0, area.width - 4 * table.getBorderWidth() - 8);
			int height = Math.min(emptyLabel.computeSize(width, SWT.DEFAULT).y, Math.max(0, area.height - header - 2 * table.getBorderWidth()));
			emptyLabel.setBounds(area.x + (area.width - width) / 2, area.y + header + Math.max(0, (area.height - header - height) / 2), width, height);
		}
	}
}
