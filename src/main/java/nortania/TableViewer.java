package nortania;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
	Binds a {@link TableView} to an {@link ObservableList}: the table shows the list and follows its changes; the
	viewer is also the table's selection for list actions.
*/
public final class TableViewer
	implements ListItem
{
	// Fields ----------------------------------------------------------------------------------------------------------
	@NotNull
	private final TableView table;
	@Nullable
	private ObservableList input;
	private final ContentListener listener = this::refresh;

	// Constructor -----------------------------------------------------------------------------------------------------
	public TableViewer(@NotNull TableView table)
	{
		this.table = table;
	}

	// Accessing -------------------------------------------------------------------------------------------------------
	@NotNull
	public TableView getTable()
	{
		return table;
	}

	/**
		Shows the list in the table from now on.
	*/
	public void setInput(@Nullable ObservableList input)
	{
		if (this.input != null)
			this.input.removeListener(listener);
		this.input = input;
		if (input != null)
			input.addListener(listener);
		refresh();
	}

	/**
		Returns the list the table shows (the list itself, so its current content).
	*/
	@NotNull
	public ObservableList getInput()
	{
		return input != null ? input : new ObservableList();
	}

	public void refresh()
	{
		table.setItems(getInput(), false, true);
	}

	// ListItem --------------------------------------------------------------------------------------------------------
	@NotNull
	@Override
	public List getSelectedItems()
	{
		return table.getSelection();
	}

	@Nullable
	@Override
	public Object getFocusedItem()
	{
		return table.getSelectedItem();
	}
}
