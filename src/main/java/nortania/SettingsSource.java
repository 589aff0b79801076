package nortania;

/**	The state of the text settings a compare panel shows: the current snapshot and the count.	*/
public interface SettingsSource
{
	Snapshot getSelection();

	int getCount();
}
