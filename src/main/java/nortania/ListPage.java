/*
 * Shows a list of items in a bordered, single-selection list, with push buttons in a second
 * column, and lets the buttons edit a private copy of the items. createControl builds the panel,
 * asks addButtons for the buttons, then fills the list through refresh. Each edit changes items
 * and calls refresh, which relabels every row with labeler. apply passes the edited copy to store
 * only after the control was built.
 */
package nortania;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Function;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;

/** A preferences page with a list of items and buttons to edit it; {@link #apply()} stores the edited list. */
abstract class ListPage<T> implements PageSource
{
	// Fields ----------------------------------------------------------------------------------------------------------
	private final String name;
	private final Function<T, String> labeler;
	final List<T> items;
	final BrowseMode owner;
	org.eclipse.swt.widgets.List list;
	private final List<Button> buttons = new ArrayList<>();
	Composite panel;

	// Constructor -----------------------------------------------------------------------------------------------------
	protected ListPage(@NotNull String name, @NotNull List<T> items, @NotNull Function<T, String> labeler, @NotNull BrowseMode owner)
	{
		this.name = name;
		// A copy, so edits stay local until store receives them.
		this.items = new ArrayList<>(items);
		this.labeler = labeler;
		this.owner = owner;
	}

	// Behaviour -------------------------------------------------------------------------------------------------------
	@Override
	public String getName()
	{
		return name;
	}

	@NotNull
	@Override
	public Control createControl(@NotNull Composite parent)
	{
		panel = ControlFactory.createPaintableComposite(parent);
		panel.setLayout(new GridLayout(2, false));
		list = new org.eclipse.swt.widgets.List(panel, SWT.BORDER | SWT.SINGLE | SWT.V_SCROLL);
		// Spans four rows of the first column, so up to four buttons stack beside it.
		list.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true, 1, 4));
		addButtons();
		refresh();
		return panel;
	}

	@Override
	public void configure(@NotNull ButtonCallback callback)
	{
		buttons.forEach(callback::addButton);
	}

	@Override
	public void apply()
	{
		// list is still null if createControl never ran, so a page that was never opened stores
		// nothing.
		if (list != null)
			store(items);
	}

	/**	The selected item or null.	*/
	final T getSelected()
	{
		final int index = list.getSelectionIndex();
		// Row index equals item index, because refresh fills the rows in items order.
		return index < 0 ? null : items.get(index);
	}

	final void refresh()
	{
		final int index = list.getSelectionIndex();
		list.setItems(items.stream().map(labeler).toArray(String[]::new));
		// Clamps the old position: removing row 2 of three leaves two items, so row 1 is selected;
		// an empty list gives -1, which SWT ignores.
		list.select(Math.min(index, items.size() - 1));
	}

	final void button(@NotNull String text, @NotNull Runnable action)
	{
		// panel must exist first, so this is only usable from addButtons during createControl.
		final Button button = new Button(panel, SWT.PUSH);
		button.setText(text);
		button.setLayoutData(new GridData(SWT.FILL, SWT.TOP, false, false));
		button.addListener(SWT.Selection, e -> action.run());
		buttons.add(button);
	}

	/**	Adds a Remove button; subclasses add their own before calling this.	*/
	protected void addButtons()
	{
		button("Remove", () -> {
			final T selected = getSelected();
			if (selected != null)
			{
				items.remove(selected);
				refresh();
			}
		});
	}

	protected abstract void store(@NotNull List<T> items);
}
