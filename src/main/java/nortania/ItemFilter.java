package nortania;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
	Decides which selected list items the list's actions may work on (e.g. only editable properties), and holds the
	access to the list's items. {@link #ALL} lets every item through.
*/
public class ItemFilter
{
	// Constants -------------------------------------------------------------------------------------------------------
	/**	Lets every item through.	*/
	public static final ItemFilter ALL = new ItemFilter((ListItem) null, null);

	// Fields ----------------------------------------------------------------------------------------------------------
	@Nullable
	private final ListItem selection;
	@Nullable
	private final ItemSource access;
	@Nullable
	private TableViewer viewer;
	@Nullable
	private ItemModel model;
	private final List<Object[]> buttons = new ArrayList<>();
	private final List<Button> created = new ArrayList<>();

	// Constructor -----------------------------------------------------------------------------------------------------
	/**
		@param	selection
				The selection of the list.
		@param	access
				The items of the list.
	*/
	public ItemFilter(@Nullable ListItem selection, @Nullable ItemSource access)
	{
		this.selection = selection;
		this.access = access;
	}

	/**
		A filter of an editable table: {@link #addStandardButtons()} gives it Add, Edit, Remove, Up and Down over the
		model's items.
	*/
	public ItemFilter(@NotNull TableViewer viewer, @NotNull ItemModel model)
	{
		this(viewer, (ItemSource) null);
		this.viewer = viewer;
		this.model = model;
	}

	// Behaviour -------------------------------------------------------------------------------------------------------
	/**	Whether the selection may be changed: by default, if anything is selected.	*/
	protected boolean isEditable(@NotNull ListItem item)
	{
		return item.getSelectionCount() > 0;
	}

	/**	Whether actions are enabled for the context {@code o}: for a selection, if it is editable.	*/
	protected boolean isEnabledFor(@NotNull Object o)
	{
		return !(o instanceof ListItem item) || isEditable(item);
	}

	/**	Public entry to {@link #isEnabledFor(Object)}.	*/
	public final boolean accepts(@NotNull Object o)
	{
		return isEnabledFor(o);
	}

	@Nullable
	public ListItem getSelection()
	{
		return selection;
	}

	@Nullable
	public ItemSource getAccess()
	{
		return access;
	}

	// Buttons ---------------------------------------------------------------------------------------------------------
	/**	Adds Add, Edit, Remove, Move Up and Move Down for the model's items.	*/
	public void addStandardButtons()
	{
		final TableViewer v = Objects.requireNonNull(viewer);
		final ItemModel m = Objects.requireNonNull(model);
		addButton(UiStrings.addText(), () -> m.editEditor(null, item -> {
			m.getItems().add(item);
			v.getTable().setSelection(List.of(item), true);
		}));
		addButton(UiStrings.editText(), () -> {
			final Object item = v.getValue();
			if (item != null)
				m.addEditor(item, () -> v.getInput().fireChanged());
		});
		addButton("Remove", () -> m.getItems().removeAll(v.getSelectedItems()));
		addButton(UiStrings.moveUpText(), () -> move(-1));
		addButton("Move Down", () -> move(1));
	}

	public void addButton(@NotNull String text, @NotNull Runnable action)
	{
		buttons.add(new Object[] {text, action});
	}

	/**	Creates the buttons, after the extra controls, in a column of a new composite.	*/
	@NotNull
	public GridBuilder createButtons(@NotNull List<Control> extra, @NotNull Composite parent)
	{
		final Composite composite = new Composite(parent, SWT.NONE);
		final GridBuilder grid = GridBuilder.create(composite);
		grid.addGrowingColumn();
		for (Object[] button : buttons)
		{
			final Button b = new Button(composite, SWT.PUSH);
			b.setText((String) button[0]);
			b.addListener(SWT.Selection, e -> ((Runnable) button[1]).run());
			created.add(b);
			grid.add(b, grid.nextRow(), 0);
		}
		for (Control control : extra)
			grid.add(control, grid.nextRow(), 0);
		return grid;
	}

	public void visitControls(@NotNull ControlVisitor visitor)
	{
		created.forEach(visitor::addButton);
	}

	private void move(int delta)
	{
		final List items = Objects.requireNonNull(model).getItems();
		final Object item = Objects.requireNonNull(viewer).getValue();
		final int index = items.indexOf(item);
		if (item == null || index + delta < 0 || index + delta >= items.size())
			return;
		items.remove(index);
		items.add(index + delta, item);
		viewer.getTable().setSelection(List.of(item), true);
	}
}
