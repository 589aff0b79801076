/*
 * Shows a ColorItem tree in an SWT Tree with two columns. Each row stores its item as data, so
 * selection and lookup map rows back to items by identity. setInput clears the rows and builds one
 * row for each descendant of the root; the root itself gets no row. build lets the StyleProvider
 * fill a TextCellRenderer, which decides the bold font and the second column's background, while a
 * PaintItem listener draws the provider's painter in that column. refresh, select, reveal and
 * expand all go through find, which rebuilds from the root when an item has no row yet, so items
 * added after setInput show up when they are asked for.
 */
package nortania;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeColumn;
import org.eclipse.swt.widgets.TreeItem;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** A tree of colour items: the label styled by a {@link StyleProvider} and its swatch in the second column. */
final class ColorTreeViewer
{
	// Fields ----------------------------------------------------------------------------------------------------------
	private final Tree tree;
	private final StyleProvider styles;
	private @Nullable ColorItem root;
	private @Nullable BooleanSupplier defaultAction;
	private @Nullable HistoryBuilder menuBuilder;

	// Constructor -----------------------------------------------------------------------------------------------------
	private ColorTreeViewer(Composite parent, boolean multi, Point minimumSize, StyleProvider styles)
	{
		this.styles = styles;
		tree = new Tree(parent, SWT.BORDER | SWT.FULL_SELECTION | (multi ? SWT.MULTI : SWT.SINGLE));
		// Both column widths come from minimumSize.x: a width of 100 gives 200 for the label
		// column and 50 for the swatch column.
		new TreeColumn(tree, SWT.LEFT).setWidth(minimumSize.x * 2);
		new TreeColumn(tree, SWT.LEFT).setWidth(minimumSize.x / 2);
		LayoutUtil.setSize(tree, new Point(SWT.DEFAULT, minimumSize.y));
		tree.addListener(SWT.PaintItem, e -> {
			// Only column 1 gets a painter; column 0 shows the text that build sets.
			final SizedPainter painter = e.index == 1 ? styles.getStyle((ColorItem) e.item.getData(), new StyleContext(tree, false)) : null;
			if (painter != null)
				painter.paintCentered(e.x + 2, e.y, e.height, e.gc);
		});
		tree.addListener(SWT.DefaultSelection, e -> {
			// The boolean returned by the supplier is ignored here.
			if (defaultAction != null)
				defaultAction.getAsBoolean();
		});
		tree.addListener(SWT.MenuDetect, e -> {
			if (menuBuilder != null)
				Menus.show(menuBuilder, e.x, e.y, tree);
		});
	}

	static @NotNull ColorTreeViewer create(@NotNull Composite parent, boolean multi, @NotNull Point minimumSize, @NotNull StyleProvider styles)
	{
		return new ColorTreeViewer(parent, multi, minimumSize, styles);
	}

	// Behaviour -------------------------------------------------------------------------------------------------------
	void setInput(@NotNull ColorItem root)
	{
		this.root = root;
		// All rows are recreated, so earlier TreeItems become invalid, and selection and expansion
		// are lost unless the caller restores them as refresh does.
		tree.removeAll();
		for (ColorItem child : root.getChildren())
			build(new TreeItem(tree, SWT.NONE), child);
	}

	/**	Rebuilds the rows (after items were added) and restyles them.	*/
	void refresh()
	{
		if (root == null)
			return;
		final List<ColorItem> expanded = new ArrayList<>();
		// Only top-level rows are checked for expansion, so only those are re-expanded after the
		// rebuild.
		for (TreeItem item : tree.getItems())
			if (item.getExpanded())
				expanded.add((ColorItem) item.getData());
		// Captured before setInput disposes the rows that hold the selection.
		final List<ColorItem> selected = getSelection();
		setInput(root);
		expanded.forEach(item -> expand(item, true));
		selected.forEach(this::select);
	}

	@NotNull
	List<ColorItem> getSelection()
	{
		final List<ColorItem> result = new ArrayList<>();
		for (TreeItem item : tree.getSelection())
			result.add((ColorItem) item.getData());
		return result;
	}

	void select(@NotNull ColorItem item)
	{
		final TreeItem row = find(item);
		if (row != null)
			tree.setSelection(row);
	}

	void reveal(@NotNull ColorItem item)
	{
		final TreeItem row = find(item);
		if (row != null)
			tree.showItem(row);
	}

	void expand(@NotNull ColorItem item, boolean expanded)
	{
		final TreeItem row = find(item);
		if (row != null)
		{
			row.setExpanded(expanded);
			// Packing column 0 widens it to fit the child labels that have just become visible.
			tree.getColumn(0).pack();
		}
	}

	void setHeadersVisible(boolean visible)
	{
		tree.setHeaderVisible(visible);
	}

	void setDefaultAction(@NotNull BooleanSupplier action)
	{
		defaultAction = action;
	}

	void setMenuBuilder(@NotNull HistoryBuilder builder)
	{
		menuBuilder = builder;
	}

	@NotNull
	Control getControl()
	{
		return tree;
	}

	// Implementation --------------------------------------------------------------------------------------------------
	private void build(TreeItem row, ColorItem item)
	{
		row.setData(item);
		final TextCellRenderer renderer = new TextCellRenderer();
		styles.render(item, new StyleContext(tree, false), renderer);
		row.setText(0, item.getLabel());
		// Only bold is taken from the renderer's font style; other style bits leave the row font
		// unchanged.
		if ((renderer.getFontStyle() & SWT.BOLD) != 0)
			row.setFont(bold());
		final RGB background = renderer.getBackground();
		if (background != null)
			row.setBackground(1, new org.eclipse.swt.graphics.Color(background));
		for (ColorItem child : item.getChildren())
			build(new TreeItem(row, SWT.NONE), child);
	}

	private Font bold()
	{
		// The bold font is cached on the tree under the data key "bold" and disposed with the
		// tree, so all rows share one instance.
		Font font = (Font) tree.getData("bold");
		if (font == null)
		{
			final var data = tree.getFont().getFontData();
			for (var each : data)
				each.setStyle(SWT.BOLD);
			font = new Font(tree.getDisplay(), data);
			tree.setData("bold", font);
			final Font created = font;
			tree.addListener(SWT.Dispose, e -> created.dispose());
		}
		return font;
	}

	/**	The row of the item; rebuilds the rows first if the item was added after they were built.	*/
	private @Nullable TreeItem find(ColorItem item)
	{
		// If the item is still missing after the rebuild, null is returned and the callers do
		// nothing.
		if (find(item, tree.getItems()) == null && root != null)
			setInput(root);
		return find(item, tree.getItems());
	}

	private static @Nullable TreeItem find(ColorItem item, TreeItem[] rows)
	{
		for (TreeItem row : rows)
		{
			// Matches by identity, not equals, so only the exact item instance counts; the search
			// goes depth-first in row order.
			if (row.getData() == item)
				return row;
			final TreeItem found = find(item, row.getItems());
			if (found != null)
				return found;
		}
		return null;
	}
}
