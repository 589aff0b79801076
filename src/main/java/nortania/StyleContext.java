package nortania;

import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;

/** Where an item is styled: the control and whether the item is selected. */
public record StyleContext(@NotNull Control control, boolean selected)
{
}
