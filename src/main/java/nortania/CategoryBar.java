package nortania;

import org.eclipse.swt.widgets.Composite;
import org.jetbrains.annotations.NotNull;

/** A bar of category buttons; the skinner styles it as "categories". */
public class CategoryBar extends Composite
{
	public CategoryBar(@NotNull Composite parent, int style)
	{
		super(parent, style);
	}
}
