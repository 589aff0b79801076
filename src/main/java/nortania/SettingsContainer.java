package nortania;

/**
	Base of the session's settings: the files share one {@link StoreFactory}; {@link #load()} ends the loading and
	starts writing.
*/
public abstract class SettingsContainer
{
	// Fields ----------------------------------------------------------------------------------------------------------
	/**	Reads and writes the files.	*/
	protected final StoreFactory registry = new StoreFactory();

	// Behaviour -------------------------------------------------------------------------------------------------------
	/**
		Called once all files are read: writes what loading changed (defaults, migrations) and enables writing.
	*/
	public void load()
	{
		setEnabled(true);
	}

	/**
		Enables (and flushes) or suspends writing of all files.
	*/
	protected abstract void setEnabled(boolean enabled);
}
