package nortania;

import org.jetbrains.annotations.NotNull;

/**	The characters of a text model.	*/
public interface TextStore
{
	int size();

	@NotNull
	String getText(int start, int end);

	void replace(int start, int end, @NotNull String text);

	void setText(@NotNull String text);
}
