package nortania;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;

/**
 * Lays out controls in rows: {@link #add(Control)} puts a control behind the previous one in the current row,
 * {@link #nextRow()} and {@link #addGap()} start a new row. The first column takes the remaining width.
 */
public final class RowBuilder
{
	// Fields ----------------------------------------------------------------------------------------------------------
	private final GridBuilder grid;
	private final ControlSpacing spacing = new ControlSpacing();
	private int row = -1;
	private int column;

	// Constructor -----------------------------------------------------------------------------------------------------
	private RowBuilder(@NotNull Composite composite)
	{
		grid = GridBuilder.create(composite, true);
		grid.setSpacing(spacing.rowGap);
		grid.addGrowingColumn();
	}

	// Static Methods --------------------------------------------------------------------------------------------------
	@NotNull
	public static RowBuilder create(@NotNull Composite composite)
	{
		return new RowBuilder(composite);
	}

	// Behaviour -------------------------------------------------------------------------------------------------------
	/**
	 * Adds the control behind the previous one of the current row.
	 */
	@NotNull
	public RowBuilder add(@NotNull Control control)
	{
		if (row<0)
			nextRow();
		grid.add(control, row, column++);
		return this;
	}

	/**
	 * Adds the controls of a field behind the previous one.
	 */
	@NotNull
	public RowBuilder add(@NotNull Editor field)
	{
		final Control label = field.getLabelControl();
		if (label!=null)
			add(label);
		for (Control control : field.getLayoutControls())
			add(control);
		return this;
	}

	/**
	 * Starts a new row.
	 */
	@NotNull
	public RowBuilder nextRow()
	{
		row = grid.nextRow();
		column = 0;
		return this;
	}

	/**
	 * Adds a gap row and starts a new row after it.
	 */
	@NotNull
	public RowBuilder addGap()
	{
		grid.addRow(spacing.gap);
		return nextRow();
	}
}
