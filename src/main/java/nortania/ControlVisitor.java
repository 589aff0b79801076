package nortania;

import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;

/**
 * Visits the controls of a page or field, e.g. to collect them; {@link #create()} gives the collector that assigns
 * mnemonics when finished ({@link ButtonCallback}).
 */
@FunctionalInterface
public interface ControlVisitor
{
	/**
	 * Visits one control.
	 */
	void visit(@NotNull Control control);

	default void add(@NotNull Control control)
	{
		visit(control);
	}

	default void addButton(@NotNull Button button)
	{
		visit(button);
	}

	/**
	 * Visits the controls of a form field.
	 */
	default void add(@NotNull Editor field)
	{
		field.register(this);
	}

	/**
	 * Ends the visit; by default nothing.
	 */
	default void finish()
	{
	}

	default void complete()
	{
		finish();
	}

	/**
	 * Creates a collector that gives the visited controls mnemonics when finished.
	 */
	@NotNull
	static ControlVisitor create()
	{
		return ButtonCallback.create();
	}
}
