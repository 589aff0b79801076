package nortania;

/**	Text layout settings of a view: tab size and extra line spacing.	*/
public interface StaticInfo
{
	int getTabSize();

	/**	Returns the extra line spacing in pixels.	*/
	int getWhitespaces();
}
