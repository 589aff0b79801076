package nortania;

import org.jetbrains.annotations.NotNull;

/**	A table column that paints its cells itself ({@link AbstractColumn}) or renders their text ({@link AbstractRenderer}).	*/
public abstract class Themeable extends AbstractTableColumn
{
	protected Themeable(@NotNull String id)
	{
		super(id);
	}
}
