package nortania;

import org.jetbrains.annotations.NotNull;

/**	A path shown in the path bar ({@link PathTextView}) whose leading parts can be clicked.	*/
public interface PathSegments
{
	@NotNull
	String getText();

	/**	The location of a leading part of the text.	*/
	@NotNull
	Location locate(@NotNull String prefix);

	/**	The end offset of the segment at the text offset.	*/
	int segmentAt(int offset);
}
