package nortania;

import org.jetbrains.annotations.NotNull;

/**	Marked ranges of a text that move along with its edits.	*/
public interface TextSegments
{
	/**	start..end was replaced by {@code length} characters.	*/
	void update(int start, int end, int length);

	/**	The whole text was replaced: no segments remain.	*/
	void clear(@NotNull String text);
}
