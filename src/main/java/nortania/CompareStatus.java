package nortania;

/**	The state of a compare window shown in its status bar.	*/
public enum CompareStatus
{
	BUSY("Comparing..."), IDLE(""), READY(StatusLabels.getReadyLabel());

	private final String text;

	CompareStatus(String text)
	{
		this.text = text;
	}

	/**	The state as the status bar shows it (none while nothing is compared, e.g. while the files-are-identical question is open).	*/
	@Override
	public String toString()
	{
		return text;
	}
}
