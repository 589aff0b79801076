package nortania;

/**	Where a pane's row source registers the keys of its rows; handed through to the row source.	*/
public interface KeyRegistry
{
}
