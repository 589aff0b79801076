package nortania;

import org.jetbrains.annotations.NotNull;

/** A table column that shows the text its subclass gives for an item. */
public abstract class AbstractColumnProvider extends NamedColumn
{
	protected AbstractColumnProvider(@NotNull String name)
	{
		super(name);
	}
}
