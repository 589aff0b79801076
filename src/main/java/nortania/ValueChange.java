package nortania;

/**
	A flag that pages of the Preferences dialog set to tell it that something changed (a restart or refresh is needed,
	the confirmations are to be restored...).
*/
public class ValueChange
{
	// Fields ----------------------------------------------------------------------------------------------------------
	private boolean set;

	// Behaviour -------------------------------------------------------------------------------------------------------
	public final boolean isSet()
	{
		return set;
	}

	public final void set(boolean set)
	{
		this.set = set;
	}

	public final void set()
	{
		set(true);
	}
}
