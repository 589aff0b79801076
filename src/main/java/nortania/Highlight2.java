package nortania;

import org.jetbrains.annotations.NotNull;

/**	The syntax highlighting of one side of a compare: per line, the colour slot of each character.	*/
@FunctionalInterface
public interface Highlight2
{
	@NotNull
	Annotation[][] getAnnotations(@NotNull SyncContent lines);
}
