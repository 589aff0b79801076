package nortania;

/**	The state of a text view that line colours depend on.	*/
public interface LineState
{
	int getCaretLine();

	int getLineCount();
}
