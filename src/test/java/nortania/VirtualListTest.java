/*
 * Tests VirtualListView and TableView on a fresh 400×300 shell that is created before each test
 * and disposed after it. RecordingList replaces painting with recording the items passed to
 * paintRows, so a test can check what reached the paint path without looking at pixels. Keyboard
 * and mouse input is built as Event objects and fed straight to handleKeyEvent or to the table's
 * listeners. flush drains pending events after opening or layout so sizing and painting have taken
 * place.
 */
package nortania;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Shell;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
	The list views of the UI kit: a {@link VirtualListView} paints the rows of its model and reports the selection
	made with the keyboard; a {@link TableView} with label columns sorts by a column and reports the selected row.
	Needs a display (run under xvfb).
*/
class VirtualListTest
{
	/**	A list that records the rows it was asked to paint.	*/
	private static final class RecordingList extends VirtualListView<String>
	{
		/**
		 * Holds only the items of the latest paintRows call, since each call clears it first.
		 */
		final List<String> painted = new ArrayList<>();

		RecordingList(@NotNull Composite parent)
		{
			super(parent);
		}

		@Override
		protected void paintRows(List<String> items, Set<String> selection, int width, int height, int rowHeight,
		                         boolean paintFocus, RowColors colors, GC gc, Event event)
		{
			painted.clear();
			painted.addAll(items);
		}

		@Override
		protected void populateRowMenu(Object item, int x, CellRenderer renderer, TooltipBuilder content)
		{
			// The row menu content is just the item's string form.
			content.appendLine(String.valueOf(item));
		}
	}

	/**	A column showing one field of a {@link Row}.	*/
	private static final class RowColumn extends AbstractLabelColumn
	{
		/**
		 * True shows the row's name, false its size.
		 */
		private final boolean byName;

		RowColumn(@NotNull String label, boolean byName)
		{
			super(label);
			this.byName = byName;
		}

		@Nullable
		@Override
		protected String getLabel(@NotNull Object element)
		{
			Row row = (Row)element;
			return byName ? row.name : row.size;
		}

		@Override
		public boolean isSortable()
		{
			// Sortable, so setSortColumn can order the rows by this column's labels.
			return true;
		}
	}

	private record Row(String name, String size)
	{
	}

	private Display display;
	private Shell shell;

	@BeforeEach
	void createShell()
	{
		display = Display.getDefault();
		shell = new Shell(display);
		shell.setLayout(new FillLayout());
		// A fixed size bounds the visible row count, so the 200-row test has to scroll.
		shell.setSize(400, 300);
	}

	@AfterEach
	void disposeShell()
	{
		shell.dispose();
		// Handles the events pending from the dispose before the next test builds its shell.
		flush();
	}

	@Test
	void virtualListShowsRowsAndReportsKeyboardSelection()
	{
		RecordingList list = new RecordingList(shell);
		List<String> items = List.of("beta", "alpha", "gamma");
		assertTrue(list.setItems(items, false, null));
		shell.open();
		shell.layout(true, true);
		list.refresh();
		// Refresh followed by flush makes the list paint, so painted is filled.
		flush();

		assertEquals(items, list.getItems());
		assertEquals(3, list.getItemCount());
		// Painted in model order ("beta" first), so setItems does not sort.
		assertEquals(items, list.painted);
		assertNull(list.getSelectedItem());

		int[] changes = new int[1];
		// Counts notifications: two keyboard steps give 2, and the programmatic setSelection below
		// raises it to 3, so it notifies as well.
		list.addChangeListener(() -> changes[0]++);
		// the focus starts on the first row: down selects the second, shift+down extends to the third
		list.handleKeyEvent(keyDown(SWT.ARROW_DOWN, 0));
		assertEquals("alpha", list.getSelectedItem());
		list.handleKeyEvent(keyDown(SWT.ARROW_DOWN, SWT.SHIFT));
		assertEquals(Set.of("alpha", "gamma"), list.getSelectedItems());
		assertEquals(2, changes[0]);

		list.setSelection(false, "beta");
		assertEquals(Set.of("beta"), list.getSelectedItems());
		assertEquals(3, changes[0]);
	}

	@Test
	void shiftEndAndShiftHomeScrollToTheMovedEnd()
	{
		RecordingList list = new RecordingList(shell);
		List<String> items = new ArrayList<>();
		for (int i = 0; i < 200; i++)
			items.add("f" + i);
		list.setItems(items, false, null);
		shell.open();
		shell.layout(true, true);
		flush();
		list.setSelection(false, "f5");
		list.handleKeyEvent(keyDown(SWT.END, SWT.SHIFT));
		// Pixel height of the visible rows, so height - 1 is the last visible pixel line.
		int height = list.getVisibleRowCount() * list.getRowHeight();
		assertEquals(199, list.getItemIndexAt(height - 1));	// the last row is scrolled into view
		list.handleKeyEvent(keyDown(SWT.HOME, SWT.SHIFT));
		assertEquals(0, list.getItemIndexAt(0));
		// The anchor stays on f5 through Shift+End and Shift+Home, so the range ends up as f0 to
		// f5.
		assertEquals(Set.of("f0", "f1", "f2", "f3", "f4", "f5"), list.getSelectedItems());
	}

	@Test
	void ctrlOrShiftRightClickExtendsTheSelection()
	{
		RecordingList list = new RecordingList(shell);
		list.setItems(List.of("beta", "alpha", "gamma"), false, null);
		shell.open();
		flush();
		list.setSelection(false, "beta");
		// Ctrl adds row 2 (gamma) to beta. The following Shift click on row 1 gives {gamma,
		// alpha}, a range from the last clicked row that drops beta. A plain right click then
		// selects only its row.
		list.getTable().notifyListeners(SWT.MouseDown, rightClick(2, SWT.CTRL, list.getRowHeight()));
		assertEquals(Set.of("beta", "gamma"), list.getSelectedItems());
		list.getTable().notifyListeners(SWT.MouseDown, rightClick(1, SWT.SHIFT, list.getRowHeight()));
		assertEquals(Set.of("gamma", "alpha"), list.getSelectedItems());
		list.getTable().notifyListeners(SWT.MouseDown, rightClick(0, 0, list.getRowHeight()));
		assertEquals(Set.of("beta"), list.getSelectedItems());
	}

	@Test
	void tableSortsByColumnAndReportsSelection()
	{
		TableView table = new TableView(false, shell);
		RowColumn name = new RowColumn("Name", true);
		RowColumn size = new RowColumn("Size", false);
		table.addColumn(name);
		table.addColumn(size);
		Row readme = new Row("readme.txt", "12");
		Row build = new Row("build2.xml", "3");
		Row build10 = new Row("build10.xml", "7");
		table.setItems(List.of(readme, build10, build));
		shell.open();
		flush();

		assertEquals(List.of(readme, build10, build), table.getRows());
		assertEquals(3, table.getTable().getItemCount());

		table.setSortColumn(name);
		// Names sort in natural number order: build2 comes before build10, where a plain string
		// compare would put build10 first.
		assertEquals(List.of(build, build10, readme), table.getRows());
		// Passing true reverses the order to readme, build10, build2.
		table.setSortColumn(name, true);
		assertEquals(List.of(readme, build10, build), table.getRows());
		table.setSortColumn(size);
		// Sizes "3", "7", "12" sort by number; as text, "12" would come before "3".
		assertEquals(List.of(build, build10, readme), table.getRows());
		assertEquals("3", size.getText(build));

		List<Object> reported = new ArrayList<>();
		table.addSelectionListener(() -> reported.add(table.getSelectedItem()));
		// Setting the SWT selection fires no event, so the Selection notify is needed. Index 2 in
		// size order is readme.
		table.getTable().setSelection(2);
		table.getTable().notifyListeners(SWT.Selection, new Event());
		assertEquals(List.of(readme), reported);
		assertEquals(List.of(readme), table.getSelection());
	}

	// Utility ---------------------------------------------------------------------------------------------------------
	private static Event keyDown(int keyCode, int stateMask)
	{
		Event event = new Event();
		// A KeyDown with the given key and modifiers, passed straight to handleKeyEvent without
		// going through the OS.
		event.type = SWT.KeyDown;
		event.keyCode = keyCode;
		event.stateMask = stateMask;
		event.doit = true;
		return event;
	}

	private static Event rightClick(int row, int stateMask, int rowHeight)
	{
		Event event = new Event();
		event.button = 3;
		// One pixel below the row's top edge. For example, row 2 with a row height of 20 gives y
		// 41. Button 3 is the right button.
		event.y = row * rowHeight + 1;
		event.stateMask = stateMask;
		return event;
	}

	private void flush()
	{
		// readAndDispatch returns false once the queue is empty, so the loop drains events without
		// ever sleeping.
		while (display.readAndDispatch())
		{
			// handle pending events
		}
	}
}
