package nortania;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Stacks controls, fields, grids and forms below each other on a composite. After {@link #indent()} the following
 * parts are indented. Parts created in another parent move into the layouter's composite.
 */
public final class GroupLayouter
{
	// Fields ----------------------------------------------------------------------------------------------------------
	private final Composite composite;
	private final GridBuilder grid;
	private final ControlSpacing spacing = new ControlSpacing();
	private boolean indented;

	// Constructor -----------------------------------------------------------------------------------------------------
	private GroupLayouter(@NotNull Composite composite, int margin)
	{
		this.composite = composite;
		grid = GridBuilder.create(composite, true);
		grid.setSpacing(spacing.rowGap);
		grid.setMargin(margin);
		grid.addColumn(0);
		grid.addGrowingColumn();
	}

	// Static Methods --------------------------------------------------------------------------------------------------
	/**
	 * Creates a layouter on the composite, without margins.
	 */
	@NotNull
	public static GroupLayouter create(@NotNull Composite composite)
	{
		return new GroupLayouter(composite, 0);
	}

	@NotNull
	public static GroupLayouter of(@NotNull Composite composite)
	{
		return create(composite);
	}

	/**
	 * Creates a layouter for the main composite of a page: with the page margin around.
	 */
	@NotNull
	public static GroupLayouter createMain(@NotNull Composite composite)
	{
		return new GroupLayouter(composite, new ControlSpacing().margin);
	}

	/**
	 * Creates a layouter on a new composite inside the parent, to be added to the parent's layout as one part.
	 */
	@NotNull
	public static GroupLayouter createNested(@NotNull Composite parent)
	{
		return new GroupLayouter(new Composite(parent, SWT.NONE), 0);
	}

	// Behaviour -------------------------------------------------------------------------------------------------------
	/**
	 * Indents the parts added from now on.
	 */
	@NotNull
	public GroupLayouter indent()
	{
		indented = true;
		grid.setColumnWidth(0, spacing.indent);
		return this;
	}

	/**
	 * Adds a control that fills the width.
	 */
	@NotNull
	public GroupLayouter add(@NotNull Control control)
	{
		return add(control, Alignment.FILL);
	}

	@NotNull
	public GroupLayouter add(@NotNull Control control, @NotNull Alignment horizontal)
	{
		return place(control, horizontal, null);
	}

	/**
	 * Adds a field: its label above its controls.
	 */
	@NotNull
	public GroupLayouter add(@NotNull Editor field)
	{
		final Control label = field.getLabelControl();
		if (label!=null)
			place(label, Alignment.BEGIN, null);
		for (Control control : field.getLayoutControls())
			place(control, Alignment.FILL, null);
		return this;
	}

	/**
	 * Adds a control that takes the remaining height.
	 */
	@NotNull
	public GroupLayouter addFilling(@NotNull Control control)
	{
		place(control, Alignment.FILL, Alignment.FILL);
		grid.setGrowingRow(grid.currentRow());
		return this;
	}

	@NotNull
	public GroupLayouter addButton(@NotNull Button button)
	{
		return add(button, Alignment.BEGIN);
	}

	@NotNull
	public GroupLayouter addGrid(@NotNull GridBuilder builder)
	{
		return add(builder.getComposite());
	}

	@NotNull
	public GroupLayouter addForm(@NotNull FormBuilder form)
	{
		return add(form.build());
	}

	/**
	 * Adds the standard gap between parts.
	 */
	@NotNull
	public GroupLayouter addSpacing()
	{
		grid.addRow(spacing.gap);
		return this;
	}

	/**
	 * Adds an empty part that takes the remaining height, pushing later parts to the bottom.
	 */
	@NotNull
	public GroupLayouter addSpacer()
	{
		grid.addGrowingRow();
		return this;
	}

	/**
	 * Lays out the composite now.
	 */
	public void layout()
	{
		grid.finish();
	}

	/**
	 * Lays out and returns the composite.
	 */
	@NotNull
	public Composite build()
	{
		grid.finish();
		return composite;
	}

	// Implementation --------------------------------------------------------------------------------------------------
	@NotNull
	private GroupLayouter place(@NotNull Control control, @NotNull Alignment horizontal, @Nullable Alignment vertical)
	{
		if (control.getParent()!=composite && control.isReparentable())
			control.setParent(composite);
		final int row = grid.nextRow();
		if (indented)
			grid.add(control, row, 1, 1, 1, horizontal, vertical);
		else
			grid.add(control, row, 0, 1, 2, horizontal, vertical);
		return this;
	}
}
