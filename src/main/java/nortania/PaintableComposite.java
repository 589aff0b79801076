package nortania;

import org.eclipse.swt.widgets.Composite;
import org.jetbrains.annotations.NotNull;

/** Creates the composites of pages (see {@link ControlFactory#createPaintableComposite}). */
public final class PaintableComposite
{
	private PaintableComposite()
	{
	}

	public static @NotNull Composite create(@NotNull Composite parent)
	{
		return ControlFactory.createPaintableComposite(parent);
	}
}
