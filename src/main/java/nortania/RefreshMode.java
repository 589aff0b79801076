package nortania;

/**	Where a preview scrolls after it reloads an item.	*/
public enum RefreshMode
{
	TO_FIRST_CHANGE,
	KEEP_POSITION
}
