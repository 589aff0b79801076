package nortania;

/**	The state of a compare window shown in its status bar.	*/
public enum CompareStatus
{
	BUSY, IDLE, READY
}
