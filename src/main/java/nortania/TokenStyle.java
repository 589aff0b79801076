package nortania;

import org.jetbrains.annotations.NotNull;

/**
	The kind of a highlighted piece of text, as the highlighters report it, and the colour slot it is painted with.
*/
public enum TokenStyle
{
	INVALID(Annotation.SALMON),
	WHITESPACE(Annotation.PALE_GRAY),
	PUNCTUATION(Annotation.SLATE),
	LITERAL(Annotation.LIGHT_BLUE),
	IDENTIFIER(Annotation.PALE_GRAY),
	COMMENT(Annotation.GRAY),
	KEYWORD(Annotation.ORCHID),
	STRING(Annotation.SAGE),
	ESCAPE(Annotation.PINK),
	TYPE(Annotation.KHAKI),
	PRAGMA_SHEBANG(Annotation.ORANGE),
	STRING_START_END(Annotation.SAGE),
	STRING_INTERPOLATION(Annotation.CREAM),
	STRING_CONTENT(Annotation.LILAC),
	LINK(Annotation.AZURE),
	CODE(Annotation.AQUA),
	TAG(Annotation.PALE_TEAL),
	COMMENT_START_END(Annotation.GRAY),
	COMMENT_CONTENT(Annotation.GRAY),
	PLAIN_TEXT(Annotation.SILVER),
	ANNOTATION(Annotation.TAN),
	VARIABLE(Annotation.MOSS),
	ATTRIB_VALUE(Annotation.PERIWINKLE),
	ATTRIB_NAME(Annotation.SKY_BLUE),
	STYLED(Annotation.LAVENDER),
	TITLE(Annotation.ROSE),
	SPECIAL(Annotation.PALE_CYAN),
	PARAMETER(Annotation.MINT),
	LIST(Annotation.SLATE);

	// Fields ----------------------------------------------------------------------------------------------------------
	/**	The colour slot this style is painted with.	*/
	@NotNull
	public final Annotation annotation;

	// Constructor -----------------------------------------------------------------------------------------------------
	TokenStyle(@NotNull Annotation annotation)
	{
		this.annotation = annotation;
	}
}
