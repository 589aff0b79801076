package nortania;

/**	Told when the caret of a text pane moves: the (stable) line, the column in it and the caret offset.	*/
@FunctionalInterface
public interface LineCaretListener
{
	void caretMoved(int line, int column, int offset);
}
