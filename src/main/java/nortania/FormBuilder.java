package nortania;

import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Lays out form fields on a {@link GridBuilder}. A standard form puts each field in a row of its own: its label in
 * the first column, its controls in the second (a chooser button in the third); plain controls span all columns.
 * An inline form ({@link #createInline(Composite)}) puts everything added into the current line, one column after
 * the other, until {@link #nextLine()}; it lives in a composite of its own that {@link #build()} returns.
 */
public final class FormBuilder
{
	// Constants -------------------------------------------------------------------------------------------------------
	private static final int LABEL = 0;
	private static final int CONTENT = 1;
	private static final int COLUMNS = 3;

	// Fields ----------------------------------------------------------------------------------------------------------
	private final Composite composite;
	private final GridBuilder grid;
	private final ControlSpacing spacing;
	private final boolean inline;
	/**	The row that is being filled; -1 before the first one.	*/
	private int row = -1;
	/**	The next free column of an inline line.	*/
	private int column;
	/**	Whether the current row holds something.	*/
	private boolean rowUsed;

	// Constructor -----------------------------------------------------------------------------------------------------
	private FormBuilder(@NotNull ControlSpacing spacing, @NotNull Composite composite, boolean inline)
	{
		this.composite = composite;
		this.spacing = spacing;
		this.inline = inline;
		grid = GridBuilder.create(composite, true);
		grid.setSpacing(spacing.gap);
		if (!inline)
		{
			grid.addPreferredColumn();
			grid.addGrowingColumn();
			grid.addPreferredColumn();
		}
	}

	// Static Methods --------------------------------------------------------------------------------------------------
	@NotNull
	public static FormBuilder create(@NotNull Composite composite)
	{
		return new FormBuilder(new ControlSpacing(), composite, false);
	}

	@NotNull
	public static FormBuilder create(@NotNull ControlSpacing spacing, @NotNull Composite composite)
	{
		return new FormBuilder(spacing, composite, false);
	}

	@NotNull
	public static FormBuilder of(@NotNull Composite composite)
	{
		return create(composite);
	}

	/**
	 * Creates an inline form in a new composite inside the parent; controls added to it move into that composite.
	 */
	@NotNull
	public static FormBuilder createInline(@NotNull Composite parent)
	{
		return new FormBuilder(new ControlSpacing(), new Composite(parent, SWT.NONE), true);
	}

	// Adding fields ---------------------------------------------------------------------------------------------------
	/**
	 * Adds a field with its own label.
	 */
	@NotNull
	public FormBuilder add(@NotNull Editor field)
	{
		return addField(field.getLabelControl(), field, null);
	}

	@NotNull
	public FormBuilder add(@NotNull Editor field, @NotNull Alignment horizontal)
	{
		return addField(field.getLabelControl(), field, horizontal);
	}

	@NotNull
	public FormBuilder addAligned(@NotNull Editor field, @NotNull Alignment horizontal)
	{
		return add(field, horizontal);
	}

	/**
	 * Adds a field under a label text of the form ({@code null}: no label, the field is indented to the fields).
	 */
	@NotNull
	public FormBuilder addLabeled(@Nullable String label, @NotNull Editor field)
	{
		final Control own = field.getLabelControl();
		if (own!=null)
			own.setVisible(false);
		final Control labelControl = (label!=null) ? LabelFactory.createLabel(label, field, composite, true) : null;
		return addField(labelControl, field, null);
	}

	/**
	 * Adds a field in a row of its own that takes the remaining height.
	 */
	@NotNull
	public FormBuilder addLast(@NotNull Editor field)
	{
		add(field);
		grid.setGrowingRow(row);
		return this;
	}

	@NotNull
	public FormBuilder addRow(@NotNull Editor field)
	{
		return add(field);
	}

	// Adding controls -------------------------------------------------------------------------------------------------
	/**
	 * Adds a control across the whole width.
	 */
	@NotNull
	public FormBuilder add(@NotNull Control control)
	{
		return add(control, Alignment.FILL, null);
	}

	@NotNull
	public FormBuilder add(@NotNull Control control, @NotNull Alignment horizontal)
	{
		return add(control, horizontal, null);
	}

	@NotNull
	public FormBuilder add(@NotNull Control control, @NotNull Alignment horizontal, @Nullable Alignment vertical)
	{
		adopt(control);
		if (inline)
		{
			place(control, column++, 1, horizontal, vertical);
			return this;
		}
		newRow();
		place(control, LABEL, COLUMNS, horizontal, vertical);
		return this;
	}

	/**
	 * Adds the composite of a group layout across the whole width.
	 */
	@NotNull
	public FormBuilder add(@NotNull GroupLayouter group)
	{
		return add(group.build());
	}

	@NotNull
	public FormBuilder addControl(@NotNull Control control)
	{
		return add(control);
	}

	@NotNull
	public FormBuilder addRow(@NotNull Control control)
	{
		return add(control);
	}

	@NotNull
	public FormBuilder addLast(@NotNull Control control)
	{
		add(control, Alignment.FILL, Alignment.FILL);
		grid.setGrowingRow(row);
		return this;
	}

	@NotNull
	public FormBuilder addAligned(@NotNull Control control, @NotNull Alignment horizontal)
	{
		return add(control, horizontal);
	}

	// Spacing ---------------------------------------------------------------------------------------------------------
	/**
	 * Adds the standard gap: between rows, or in an inline line between two controls.
	 */
	@NotNull
	public FormBuilder addGap()
	{
		return addGap(spacing.gap);
	}

	@NotNull
	public FormBuilder addWideGap()
	{
		return addGap(spacing.wideGap);
	}

	/**
	 * Ends the current row (in an inline form: line); the next control starts a new one.
	 */
	@NotNull
	public FormBuilder nextLine()
	{
		newRow();
		column = 0;
		return this;
	}

	@NotNull
	public FormBuilder nextRow()
	{
		return nextLine();
	}

	/**
	 * Starts a new section, separated by the section gap.
	 */
	@NotNull
	public FormBuilder nextSection()
	{
		return addGap(spacing.sectionGap);
	}

	/**
	 * Lays out the form and returns its composite.
	 */
	@NotNull
	public Composite build()
	{
		// the last control of an inline line takes the width that is left
		if (inline && column > 0)
			grid.setGrowingColumn(column - 1);
		grid.finish();
		return composite;
	}

	@NotNull
	public Composite getComposite()
	{
		return composite;
	}

	// Implementation --------------------------------------------------------------------------------------------------
	@NotNull
	private FormBuilder addGap(int size)
	{
		if (inline)
		{
			if (row<0)
				newRow();
			grid.setColumnWidth(column++, size);
			return this;
		}
		grid.addRow(size);
		row = grid.currentRow();
		rowUsed = true;
		return this;
	}

	@NotNull
	private FormBuilder addField(@Nullable Control label, @NotNull Editor field, @Nullable Alignment horizontal)
	{
		final List<Control> controls = field.getLayoutControls();
		if (label!=null)
			adopt(label);
		controls.forEach(this::adopt);

		if (inline)
		{
			if (row<0)
				newRow();
			if (label!=null)
				place(label, column++, 1, Alignment.BEGIN, Alignment.CENTER);
			for (Control control : controls)
				place(control, column++, 1, horizontal, null);
			return this;
		}

		newRow();
		if (label!=null)
			place(label, LABEL, 1, Alignment.BEGIN, (controls.size()>1 && isStacked(field)) ? Alignment.BEGIN
				: Alignment.CENTER);
		if (isStacked(field) && controls.stream().allMatch(Control::isReparentable))
			place(row(controls, true), CONTENT, 2, Alignment.BEGIN, null);	// a composite of its own: Tab stops at the buttons
		else if (isStacked(field) || (field.isGroup() && !controls.stream().allMatch(Control::isReparentable)))
		{
			// A group of radio buttons: one button per row below each other.
			for (int i=0; i<controls.size(); i++)
			{
				if (i>0)
					newRow();
				place(controls.get(i), CONTENT, 2, horizontal, null);
			}
		}
		else if (controls.size()==1 && (controls.get(0).getStyle() & SWT.RADIO)!=0 && controls.get(0).isReparentable())
			place(row(controls, true), CONTENT, 2, horizontal, null);	// a radio button among other fields: a Tab stop of its own
		else if (controls.size()==1)
			place(controls.get(0), CONTENT, 2, horizontal, null);
		else if (field.isGroup() && controls.stream().allMatch(Control::isReparentable))
			place(row(controls, false), CONTENT, 2, Alignment.BEGIN, null);
		else
		{
			place(controls.get(0), CONTENT, 1, horizontal, null);
			place(controls.get(1), CONTENT+1, 1, Alignment.FILL, Alignment.CENTER);
		}
		return this;
	}

	/**
	 * Puts the controls into a composite of their own, side by side (stacked: one below the other).
	 */
	@NotNull
	private Control row(@NotNull List<Control> controls, boolean stacked)
	{
		final Composite row = new Composite(composite, SWT.NO_RADIO_GROUP);
		row.moveAbove(controls.get(0));	// in the Tab order where the controls were
		final GridBuilder rowGrid = GridBuilder.create(row, true);
		rowGrid.setSpacing(stacked ? spacing.gap : spacing.wideGap);
		final int index = rowGrid.nextRow();
		for (int i=0; i<controls.size(); i++)
		{
			controls.get(i).setParent(row);
			rowGrid.add(controls.get(i), stacked ? index + i : index, stacked ? 0 : i);
		}
		return row;
	}

	private static boolean isStacked(@NotNull Editor field)
	{
		return field.isGroup() && !(field instanceof ChoiceField choice && choice.getLayout()==ChoiceLayout.HORIZONTAL);
	}

	private void place(@NotNull Control control, int column, int columnSpan, @Nullable Alignment horizontal,
		@Nullable Alignment vertical)
	{
		if (row<0)
			newRow();
		grid.add(control, row, column, 1, columnSpan, horizontal, vertical);
		rowUsed = true;
	}

	/**
	 * Starts a new row unless the current one is still empty.
	 */
	private void newRow()
	{
		if (row>=0 && !rowUsed)
			return;
		row = grid.nextRow();
		rowUsed = false;
		column = 0;
	}

	/**
	 * Moves a control created in another parent into the form's composite (for inline forms).
	 */
	private void adopt(@NotNull Control control)
	{
		if (control.getParent()!=composite && control.isReparentable())
			control.setParent(composite);
	}
}
