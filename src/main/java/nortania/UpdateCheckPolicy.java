package nortania;

/**
	Whether a new installation checks for updates.
*/
public enum UpdateCheckPolicy
{
	/**	Check for updates unless the user turns it off.	*/
	DEFAULT(true),
	/**	Don't check unless the user turns it on.	*/
	DISABLED(false);

	// Fields ----------------------------------------------------------------------------------------------------------
	private final boolean enabledByDefault;

	// Constructor -----------------------------------------------------------------------------------------------------
	UpdateCheckPolicy(boolean enabledByDefault)
	{
		this.enabledByDefault = enabledByDefault;
	}

	// Behaviour -------------------------------------------------------------------------------------------------------
	public boolean isEnabledByDefault()
	{
		return enabledByDefault;
	}
}
