package nortania;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Text;
import org.jetbrains.annotations.NotNull;

/**
 * Wraps the text control of a field, e.g. into a border or beside extra buttons: the text is created in the composite
 * that {@link #decorate(Composite)} returns, and the form lays out the control that {@link #decorateControl(Text)}
 * returns.
 */
public interface EditorDecorator
{
	/**
	 * Returns the composite to create the text control in.
	 */
	@NotNull Composite decorate(@NotNull Composite parent);

	/**
	 * Returns the control that stands for the field in the layout.
	 */
	@NotNull Control decorateControl(@NotNull Text text);
}
