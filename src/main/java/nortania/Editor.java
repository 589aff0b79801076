package nortania;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A form field: a value edited in one or more controls, with an optional label. It tells its
 * {@link EditorChangeListener}s about changes, can be disabled and is validated by an {@link EditorRegistry}.
 */
public abstract class Editor
{
	// Constants -------------------------------------------------------------------------------------------------------
	private static final String EDITOR_KEY = "nortania.editor";

	// Fields ----------------------------------------------------------------------------------------------------------
	private final List<EditorChangeListener> listeners = new ArrayList<>();
	/**	The controls attached by {@link #attachEditor(Editor, Control)}.	*/
	private final List<Control> attached = new ArrayList<>();
	private boolean enabled = true;

	// Abstract --------------------------------------------------------------------------------------------------------
	/**
	 * The control that holds the value (and takes the focus).
	 */
	@NotNull
	public abstract Control getMainControl();

	/**
	 * Enables or disables the controls after {@link #getActive()} changed.
	 */
	protected abstract void updateEnabled();

	// Accessing -------------------------------------------------------------------------------------------------------
	/**
	 * The label of the field, {@code null} when it has none.
	 */
	@Nullable
	public Control getLabelControl()
	{
		return null;
	}

	/**
	 * Returns the field that a control belongs to.
	 */
	@Nullable
	public static Editor of(@NotNull Control control)
	{
		return (control.getData(EDITOR_KEY) instanceof Editor editor) ? editor : null;
	}

	// Listeners -------------------------------------------------------------------------------------------------------
	public void addListener(@NotNull EditorChangeListener listener)
	{
		listeners.add(listener);
	}

	public void removeListener(@NotNull EditorChangeListener listener)
	{
		listeners.remove(listener);
	}

	/**
	 * Tells the listeners that the value changed.
	 */
	public void fireChange()
	{
		for (EditorChangeListener listener : List.copyOf(listeners))
			listener.editorChanged(this);
	}

	// Enabled state ---------------------------------------------------------------------------------------------------
	public void setEnabled(boolean enabled)
	{
		if (this.enabled==enabled)
			return;
		this.enabled = enabled;
		updateEnabled();
	}

	public boolean isEnabled()
	{
		return enabled;
	}

	/**
	 * Whether the field takes input now.
	 */
	protected boolean getActive()
	{
		return enabled;
	}

	// Visibility ------------------------------------------------------------------------------------------------------
	/**
	 * Whether the field is set visible (its parents may still hide it).
	 */
	public boolean isShowing()
	{
		return getMainControl().getVisible();
	}

	/**
	 * Whether the field can be seen on screen now.
	 */
	public boolean isVisibleOnScreen()
	{
		return getMainControl().isVisible();
	}

	public void setVisible(boolean visible)
	{
		final Control label = getLabelControl();
		if (label!=null)
			label.setVisible(visible);
		for (Control control : getLayoutControls())
			control.setVisible(visible);
	}

	// Focus -----------------------------------------------------------------------------------------------------------
	/**
	 * Whether the focus already is in the field.
	 */
	protected boolean tryHandle()
	{
		final Control focus = getMainControl().getDisplay().getFocusControl();
		return focus!=null && of(focus)==this;
	}

	/**
	 * Moves the focus into the field.
	 */
	public void focusControl()
	{
		if (!tryHandle())
			getMainControl().setFocus();
	}

	public final void focus()
	{
		focusControl();
	}

	// Registering -----------------------------------------------------------------------------------------------------
	/**
	 * Hands the field's controls to the visitor (see {@link ControlVisitor}).
	 */
	public void register(@NotNull ControlVisitor visitor)
	{
		final Control label = getLabelControl();
		if (label!=null)
			visitor.visit(label);
		for (Control control : getLayoutControls())
			visitor.visit(control);
	}

	public void accept(@NotNull ControlVisitor visitor)
	{
		register(visitor);
	}

	public void configure(@NotNull ControlVisitor visitor)
	{
		register(visitor);
	}

	// Implementation --------------------------------------------------------------------------------------------------
	/**
	 * Marks the control as one of the field's controls.
	 */
	protected void attachEditor(@NotNull Editor editor, @NotNull Control control)
	{
		control.setData(EDITOR_KEY, editor);
		editor.attached.add(control);
		editor.onAttached(control);
	}

	/**
	 * Called when a control was attached to this field.
	 */
	protected void onAttached(@NotNull Control control)
	{
	}

	/**
	 * The controls that a form lays out for the field besides its label, in order.
	 */
	@NotNull
	List<Control> getLayoutControls()
	{
		return isGroup() ? attached.stream().filter(control -> !control.isDisposed()).toList() : List.of(getMainControl());
	}

	/**
	 * Whether the field is a group of equal controls (like radio buttons) without one main control.
	 */
	boolean isGroup()
	{
		try
		{
			getMainControl();
			return false;
		}
		catch (UnsupportedOperationException e)
		{
			return true;
		}
	}
}
