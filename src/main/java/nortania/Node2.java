package nortania;

/**	A run of lines of one pane of a merge view that belongs to one merge chunk.	*/
public interface Node2 extends DiffNode
{
	/**	The first line of the run in its pane.	*/
	int getStart();

	int getLineCount();
}
