package nortania;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Size hints and margins kept on controls, and the measuring that honours them. {@link GridBuilder} and the form
 * builders lay out with these sizes; for controls in an SWT {@link GridData} layout the hints are copied there too.
 */
public final class LayoutUtil
{
	// Constants -------------------------------------------------------------------------------------------------------
	private static final String SIZE_KEY = "nortania.layout.size";
	private static final String MINIMUM_KEY = "nortania.layout.minimum";
	private static final String MARGINS_KEY = "nortania.layout.margins";

	// Constructor -----------------------------------------------------------------------------------------------------
	private LayoutUtil()
	{
	}

	// Size hints ------------------------------------------------------------------------------------------------------
	/**
	 * Sets the preferred size of the control; a negative coordinate keeps the measured one.
	 */
	public static void setSize(@NotNull Control control, @NotNull Point size)
	{
		control.setData(SIZE_KEY, new Point(size.x, size.y));
		final Object data = control.getLayoutData();
		if (data instanceof GridData gridData)
		{
			gridData.widthHint = (size.x>=0) ? size.x : SWT.DEFAULT;
			gridData.heightHint = (size.y>=0) ? size.y : SWT.DEFAULT;
		}
		requestLayout(control);
	}

	public static void setPreferredSize(@NotNull Control control, @NotNull Point size)
	{
		setSize(control, size);
	}

	public static void setSizeHint(@NotNull Control control, @NotNull Point size)
	{
		setSize(control, size);
	}

	/**
	 * Returns the size hint set on the control; coordinates without a hint are measured.
	 */
	@NotNull
	public static Point getSizeHint(@NotNull Control control)
	{
		return computeSize(control);
	}

	/**
	 * Sets the size below which the layout does not shrink the control.
	 */
	public static void setMinimumSize(@NotNull Control control, @NotNull Point size)
	{
		control.setData(MINIMUM_KEY, new Point(size.x, size.y));
		if (control instanceof Shell shell)
			shell.setMinimumSize(size);
	}

	@NotNull
	public static Point getMinimumSize(@NotNull Control control)
	{
		final Object minimum = control.getData(MINIMUM_KEY);
		return (minimum instanceof Point p) ? new Point(p.x, p.y) : new Point(0, 0);
	}

	/**
	 * Sets extra space around the control that layouts keep free.
	 */
	public static void applyMargins(@NotNull Control control, @NotNull Insets margins)
	{
		control.setData(MARGINS_KEY, margins);
	}

	@NotNull
	public static Insets getMargins(@NotNull Control control)
	{
		final Object margins = control.getData(MARGINS_KEY);
		return (margins instanceof Insets insets) ? insets : Insets.ZERO;
	}

	// Measuring -------------------------------------------------------------------------------------------------------
	/**
	 * Returns the preferred size of the control: its size hint where set, else what the control computes.
	 */
	@NotNull
	public static Point computeSize(@NotNull Control control)
	{
		return computeSize(control, false);
	}

	@NotNull
	public static Point computeSize(@NotNull Control control, boolean changed)
	{
		return computeSize(control, SWT.DEFAULT, changed);
	}

	/**
	 * Returns the preferred size of the control for a width (or {@link SWT#DEFAULT}), honouring size hint and
	 * minimum size; none for a hidden control.
	 */
	@NotNull
	public static Point computeSize(@NotNull Control control, int widthHint, boolean changed)
	{
		// a hidden control takes no room (a window is measured before it is shown)
		if (!control.getVisible() && !(control instanceof Shell))
			return new Point(0, 0);
		final Object hint = control.getData(SIZE_KEY);
		final Point fixed = (hint instanceof Point p) ? p : new Point(-1, -1);
		int width = fixed.x;
		int height = fixed.y;
		if (width<0 || height<0)
		{
			final int wHint = (width>=0) ? width : widthHint;
			final Point measured = control.computeSize(wHint, (height>=0) ? height : SWT.DEFAULT, changed);
			if (width<0)
				width = measured.x;
			if (height<0)
				height = measured.y;
		}
		final Point minimum = getMinimumSize(control);
		return new Point(Math.max(width, minimum.x), Math.max(height, minimum.y));
	}

	@NotNull
	public static Point computePreferredSize(@NotNull Control control)
	{
		return computeSize(control, true);
	}

	@NotNull
	public static Point getPreferredSize(@NotNull Control control)
	{
		return computeSize(control, true);
	}

	@NotNull
	public static Point measure(@NotNull Control control)
	{
		return computeSize(control, true);
	}

	/**
	 * Returns the preferred size of a visible control, {@code null} for a hidden or disposed one.
	 */
	@Nullable
	public static Point measureIfShown(@NotNull Control control)
	{
		return (control.isDisposed() || !control.isVisible()) ? null : measure(control);
	}

	/**
	 * Returns the size a shell or composite needs at least: its preferred size, but not below its minimum.
	 */
	@NotNull
	public static Point computeMinimumSize(@NotNull Control control)
	{
		final Point size = computeSize(control, true);
		if (control instanceof Shell shell)
		{
			final Point minimum = shell.getMinimumSize();
			size.x = Math.max(size.x, minimum.x);
			size.y = Math.max(size.y, minimum.y);
		}
		return size;
	}

	// Placing ---------------------------------------------------------------------------------------------------------
	/**
	 * Places the control at the bounds, reduced by its margins.
	 */
	public static void setBounds(int x, int y, int width, int height, @NotNull Control control)
	{
		final Insets m = getMargins(control);
		control.setBounds(x+m.left, y+m.top, Math.max(0, width-m.left-m.right), Math.max(0, height-m.top-m.bottom));
	}

	/**
	 * Gives the control the size and lays out its content.
	 */
	public static void resize(@NotNull Control control, @NotNull Point size)
	{
		control.setSize(size);
		if (control instanceof Composite composite)
			composite.layout(true, true);
	}

	/**
	 * Lays out the composite again, and its parents as far as their size depends on it.
	 */
	public static void relayout(@NotNull Composite composite)
	{
		composite.layout(true, true);
		requestLayout(composite);
	}

	public static boolean isMirrored(@NotNull Control control)
	{
		return (control.getStyle() & SWT.RIGHT_TO_LEFT)!=0;
	}

	// Grid data -------------------------------------------------------------------------------------------------------
	/**
	 * Freezes the current preferred size of the control as its size in an SWT grid layout, so that later text changes
	 * do not make the layout jump.
	 */
	public static void applyGridData(@NotNull Control control)
	{
		final Point size = computeSize(control, true);
		final GridData data = gridDataOf(control);
		data.widthHint = size.x;
		control.setData(SIZE_KEY, new Point(size.x, -1));
	}

	/**
	 * Lets the control fill and grab the space of its grid cell.
	 */
	public static void applyDefaults(@NotNull Control control)
	{
		final GridData data = gridDataOf(control);
		data.horizontalAlignment = SWT.FILL;
		data.verticalAlignment = SWT.FILL;
		data.grabExcessHorizontalSpace = true;
		data.grabExcessVerticalSpace = true;
	}

	public static void configure(@NotNull Control control)
	{
		applyDefaults(control);
	}

	/**
	 * Prepares a label whose text changes later: it fills its row and keeps a fixed width.
	 */
	public static void prepareLabel(@NotNull Control label)
	{
		final GridData data = gridDataOf(label);
		data.horizontalAlignment = SWT.FILL;
		data.grabExcessHorizontalSpace = true;
		data.widthHint = computeSize(label, true).x;
	}

	/**
	 * Makes a push button at least as wide as the standard button width.
	 */
	public static void applyDefaultSize(@NotNull Control button)
	{
		final Point size = computeSize(button, true);
		final int minimum = 75*ControlSpacing.scaleOf(button.getDisplay());
		setSize(button, new Point(Math.max(size.x, minimum), -1));
	}

	// Implementation --------------------------------------------------------------------------------------------------
	@NotNull
	private static GridData gridDataOf(@NotNull Control control)
	{
		if (control.getLayoutData() instanceof GridData data)
			return data;
		final GridData data = new GridData();
		control.setLayoutData(data);
		return data;
	}

	private static void requestLayout(@NotNull Control control)
	{
		// at once in a shown window, not deferred: a deferred request would skip layouts asked for before the event
		// loop runs; a window being built is laid out when it is sized and opened
		if (!(control instanceof Shell) && control.getParent()!=null && control.getShell().isVisible())
			control.getShell().layout(new Control[] {control});
	}
}
