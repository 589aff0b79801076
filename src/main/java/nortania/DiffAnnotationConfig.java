package nortania;

/**	A named line anchor of a compare (e.g. the caret), kept on its line when the compare is computed again.	*/
public final class DiffAnnotationConfig extends Label2
{
	// Constructor -----------------------------------------------------------------------------------------------------
	public DiffAnnotationConfig(String name)
	{
		super(name);
	}
}
