package nortania;

/**
	View options of the file manager that the tools and editors share.
*/
public interface ToolSettings
{
	/**	Whether the line of the caret is highlighted.	*/
	boolean isHighlightCurrentLine();

	void setHighlightCurrentLine(boolean highlight);
}
