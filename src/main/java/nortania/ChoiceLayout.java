package nortania;

/**
 * How a {@link ChoiceField} arranges its radio buttons in a form.
 */
public enum ChoiceLayout
{
	/**	One button below the other.	*/
	VERTICAL,
	/**	All buttons in one row.	*/
	HORIZONTAL
}
