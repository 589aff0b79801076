package nortania;

/**	The display options of a compare or merge view, handed to its panes and row sources.	*/
public interface ViewOptions
{
}
