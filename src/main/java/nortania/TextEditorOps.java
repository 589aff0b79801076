package nortania;

/**	The editing commands a text editor offers to actions: cut, paste, insert, replace and the tab width.	*/
public interface TextEditorOps
{
	void runClipboardCommand();

	void runSelectionCommand();

	void insertText(String text);

	void replaceRange(int start, int length, String text);

	int getTabs();
}
