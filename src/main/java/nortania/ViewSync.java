package nortania;

/**	Keeps the rows of the panes of one view in step; handed through to the row source.	*/
public interface ViewSync
{
}
