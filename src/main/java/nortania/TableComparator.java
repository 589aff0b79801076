package nortania;

import java.util.Comparator;

import org.jetbrains.annotations.NotNull;

/**
	Orders table rows by the name that subclasses extract, in natural order ignoring case.
*/
public abstract class TableComparator
	implements Comparator
{
	// Fields ----------------------------------------------------------------------------------------------------------
	private final boolean ascending;

	// Constructor -----------------------------------------------------------------------------------------------------
	protected TableComparator(boolean ascending)
	{
		this.ascending = ascending;
	}

	// Behaviour -------------------------------------------------------------------------------------------------------
	/**
		Returns the name of the row object to compare.
	*/
	protected abstract String getName(@NotNull Object o);

	public boolean isAscending()
	{
		return ascending;
	}

	// Comparator ------------------------------------------------------------------------------------------------------
	@Override
	public int compare(Object object1, Object object2)
	{
		return NaturalOrder.applyDirection(NaturalOrder.compareNatural(getName(object1), getName(object2)), !ascending);
	}
}
