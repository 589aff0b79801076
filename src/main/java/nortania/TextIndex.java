package nortania;

import org.jetbrains.annotations.NotNull;

/**	The line structure of a text model, kept up to date with its edits.	*/
public interface TextIndex
{
	/**	Returns the start offset of the line.	*/
	int mapIndex(int line);

	/**	Returns the end offset of the line, without its separator.	*/
	int mapBack(int line);

	@NotNull
	TextLine getLine(int line);

	/**	Returns the number of lines.	*/
	int size();

	/**	Returns the offset of {@code column} in {@code line}, at most the line end.	*/
	int findIndex(int line, int column);

	/**	Returns the offset of the first occurrence of the text, or -1.	*/
	int findText(@NotNull String text);

	void append(@NotNull String text);

	/**	Replaces start..end by {@code text}.	*/
	void replace(int start, int end, @NotNull String text);
}
