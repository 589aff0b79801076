package nortania;

/**
	What shows text with the editor settings: receives the tab size, the line-number flag and the whitespace mode
	({@code 0} none, {@code 1} all, {@code 2} trailing).
*/
public interface TextSettingsTarget
{
	void setTabSize(int tabSize);

	void setShowLineNumbers(boolean show);

	void setWhitespaces(int whitespaces);
}
