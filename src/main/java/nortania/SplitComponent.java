/*
 * Builds a tool shell with a title, a text field and a single-selection table, and serves as its
 * own completion callback: each edit of the field calls completeInput, and the complete or
 * noMatches that follows fills the table. Arrow keys in the field move the table selection, and
 * Return or a default selection in the table runs choose, which asks createAction for the chosen
 * item. The items list and the table rows are filled together, so a row index is also an index
 * into items. Escape, or the shell losing activation, disposes the shell.
 */
package nortania;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableItem;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**	A popup with a text field above a list of proposals for the typed text; Enter or a click runs a proposal.	*/
public abstract class SplitComponent implements CompletionCallback
{
	@NotNull
	private final String title;
	private final List<Object> items = new ArrayList<>();
	private Shell shell;
	private TextField field;
	private Table table;

	/**	@param	history	The store of recent inputs (kept by the caller).	*/
	protected SplitComponent(@NotNull String title, @Nullable Object history)
	{
		this.title = title;
	}

	// Hooks -----------------------------------------------------------------------------------------------------------
	/**	Computes the proposals for the text and hands them to the callback.	*/
	protected abstract void completeInput(@NotNull String pattern, @NotNull CompletionCallback callback);

	/**	The action of a chosen proposal (the popup closes), or null if it just changed the text.	*/
	@Nullable
	protected abstract Runnable createAction(@NotNull Object item, @NotNull TextField editable);

	/**	Paints a proposal row.	*/
	public abstract void layoutItem(Object item, int width, int headerHeight, int itemHeight, int index, int dx,
		boolean grabX, Color foreground, Color background, Event event);

	// Behaviour -------------------------------------------------------------------------------------------------------
	/**	Opens the popup below the control's top-left corner.	*/
	public void open(@NotNull Shell parent, @NotNull Point location)
	{
		shell = new Shell(parent, SWT.TOOL | SWT.RESIZE | SWT.ON_TOP);
		shell.setLayout(new GridLayout());
		new Label(shell, SWT.NONE).setText(title);
		field = new TextField(null, false, shell);
		field.getMainControl().setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
		table = new Table(shell, SWT.SINGLE | SWT.FULL_SELECTION);
		table.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
		table.addListener(SWT.PaintItem, event -> layoutItem(event.item.getData(), table.getClientArea().width, 0,
			event.height, table.indexOf((TableItem)event.item), 2, true, table.getForeground(), table.getBackground(), event));
		// Clearing the FOREGROUND bit stops SWT from drawing the item's own content, which leaves
		// the row to the PaintItem listener.
		table.addListener(SWT.EraseItem, event -> event.detail &= ~SWT.FOREGROUND);
		table.addListener(SWT.DefaultSelection, event -> choose());
		// Each edit starts a new completion with this popup as callback, so the proposals follow
		// the typed text.
		field.getTextControl().addListener(SWT.Modify, event -> completeInput(field.getTextControl().getText(), this));
		field.getTextControl().addListener(SWT.Traverse, event ->
		{
			if (event.detail == SWT.TRAVERSE_RETURN)
				choose();
			else if (event.detail == SWT.TRAVERSE_ESCAPE)
				shell.dispose();
		});
		field.getTextControl().addListener(SWT.KeyDown, event ->
		{
			// Down adds 1 and Up subtracts 1; any other key gives the same index, which the check
			// below skips. With the first row selected, Up gives -1, which is out of range and
			// ignored; with no selection, Down gives 0 and selects the first row.
			int index = table.getSelectionIndex() + (event.keyCode == SWT.ARROW_DOWN ? 1 : event.keyCode == SWT.ARROW_UP ? -1 : 0);
			if (index != table.getSelectionIndex() && index >= 0 && index < table.getItemCount())
				table.setSelection(index);
		});
		shell.addListener(SWT.Deactivate, event -> shell.dispose());
		shell.setBounds(location.x, location.y, 500, 360);
		// The empty text gets its proposals before the shell opens.
		completeInput("", this);
		shell.open();
		field.focusControl();
	}

	@Override
	public void complete(@NotNull List<Object> proposals, @Nullable Object selected)
	{
		// Fills items and table rows in the same order, so that choose can look an item up by the
		// table's selection index.
		items.clear();
		items.addAll(proposals);
		table.removeAll();
		for (Object item : proposals)
			new TableItem(table, SWT.NONE).setData(item);
		// A selected value that is null or not among the proposals gives -1 from indexOf, and max
		// turns that into 0, the first row.
		if (!proposals.isEmpty())
			table.setSelection(Math.max(0, proposals.indexOf(selected)));
	}

	@Override
	public void noMatches()
	{
		complete(List.of(), null);
	}

	/**	Paints the row content at x = dx: the main part from the left, the fixed part at the right.	*/
	protected final void layoutPanes(@NotNull PaneContent content, int width, int headerHeight, int itemHeight, int dx,
		@NotNull Event event)
	{
		// Draws the colored runs side by side, moving x on by each run's measured width. The fixed
		// parts are joined without their colors, drawn dim and aligned to end dx pixels before
		// width.
		TextCellRenderer renderer = new TextCellRenderer();
		content.layoutContent(renderer);
		int x = event.x + dx;
		String text = renderer.getText();
		for (TextCellRenderer.Run run : renderer.getRuns())
		{
			String part = text.substring(run.start(), run.start() + run.length());
			x += drawText(part, run.color(), x, event);
		}
		StringBuilder fixed = new StringBuilder();
		content.layoutFixed((part, color) -> fixed.append(part));
		if (!fixed.isEmpty())
			drawText(fixed.toString(), Styles.dim(), width - event.gc.textExtent(fixed.toString()).x - dx, event);
	}

	private static int drawText(@NotNull String text, @Nullable ColorKey color, int x, @NotNull Event event)
	{
		// Without a color the current foreground is used, and the old foreground is set back
		// afterwards so that later runs do not inherit this color.
		Color c = color != null ? ColorRegistry2.lookup(color.getKey(), event.display) : null;
		Color old = event.gc.getForeground();
		if (c != null)
			event.gc.setForeground(c);
		Point extent = event.gc.textExtent(text);
		// Centers the text in the row: for a 20-pixel row and 14-pixel-high text it draws 3 pixels
		// below event.y.
		event.gc.drawText(text, x, event.y + (event.height - extent.y) / 2, true);
		event.gc.setForeground(old);
		return extent.x;
	}

	private void choose()
	{
		// Nothing happens without a selection. A null action leaves the popup open after the item
		// changed the field, and otherwise the shell is disposed before the action runs.
		int index = table.getSelectionIndex();
		if (index < 0)
			return;
		Runnable action = createAction(items.get(index), field);
		if (action != null)
		{
			shell.dispose();
			action.run();
		}
	}
}
