/*
 * Turns an annotation's constant name into a title-cased label of space-separated words.
 */
package nortania;

import java.util.Locale;

import org.jetbrains.annotations.NotNull;

/** The labels of syntax annotations, e.g. "Pale Gray" for PALE_GRAY. */
public final class AnnotationLabels
{
	private AnnotationLabels()
	{
	}

	public static @NotNull String labelOf(@NotNull Annotation annotation)
	{
		final StringBuilder label = new StringBuilder();
		// Each word gets its first letter upper-cased and a space before all but the first, so
		// SKY_BLUE gives "Sky Blue".
		for (String word : annotation.name().toLowerCase(Locale.ROOT).split("_"))
			label.append(label.isEmpty() ? "" : " ").append(Character.toUpperCase(word.charAt(0))).append(word.substring(1));
		return label.toString();
	}
}
