package nortania;

import org.jetbrains.annotations.NotNull;

/**	Builds the per-character diff marks of each line; plain text gets none (syntax colours come from the highlighter).	*/
final class AnnotationBuilder
{
	private static final Annotation[] NONE = new Annotation[0];

	private AnnotationBuilder()
	{
	}

	@NotNull
	static Annotation[][] build(@NotNull LineStore lines, @NotNull ComparisonConfig config)
	{
		final Annotation[][] result = new Annotation[lines.getLineCount()][];
		java.util.Arrays.fill(result, NONE);
		return result;
	}
}
