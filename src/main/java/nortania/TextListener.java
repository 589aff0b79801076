package nortania;

import org.jetbrains.annotations.NotNull;

/**	Told before and after a text model changes.	*/
public interface TextListener
{
	void before(@NotNull TextChange change);

	void after(@NotNull TextChange change);
}
