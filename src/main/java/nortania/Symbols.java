package nortania;

/**
	Symbols shown in labels.
*/
final class Symbols
{
	// Constants -------------------------------------------------------------------------------------------------------
	/**	The indicator of a drop-down menu, as configured ("toolbar.popupSymbol").	*/
	static final String popupSymbol = Toolbar.popupSymbolValue;

	// Constructor -----------------------------------------------------------------------------------------------------
	private Symbols()
	{
	}
}
