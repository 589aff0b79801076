package nortania;

import org.jetbrains.annotations.NotNull;

/**	An editable text with a line index; offsets and line ranges are start..end (exclusive).	*/
public interface TextModel
{
	int getLength();

	@NotNull
	String getText(int start, int end);

	int getLineStart(int line);

	int getLineEnd(int line);

	@NotNull
	TextLine getLine(int line);

	int getLineCount();

	/**	Returns the offset of {@code column} in {@code line}, at most the line end.	*/
	int findOffset(int line, int column);

	/**	Returns the offset of the first occurrence of {@code text}, or -1.	*/
	int findText(String text);

	/**	Replaces start..end by {@code text}.	*/
	void insert(int start, int end, String text);

	void addListener(@NotNull TextListener listener);

	void removeListener(@NotNull TextListener listener);

	void setText(@NotNull String text);
}
