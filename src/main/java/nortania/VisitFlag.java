package nortania;

/**
	A boolean that a file visitor sets while walking a tree.
*/
public final class VisitFlag
{
	// Fields ----------------------------------------------------------------------------------------------------------
	private boolean value;

	// Constructor -----------------------------------------------------------------------------------------------------
	public VisitFlag(boolean value)
	{
		this.value = value;
	}

	// Behaviour -------------------------------------------------------------------------------------------------------
	public boolean get()
	{
		return value;
	}

	public void set(boolean value)
	{
		this.value = value;
	}
}
