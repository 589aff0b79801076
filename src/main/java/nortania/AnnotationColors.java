package nortania;

import org.eclipse.swt.graphics.Color;
import org.jetbrains.annotations.NotNull;

/**	Turns per-character annotations into colours of a palette.	*/
final class AnnotationColors
{
	// Behaviour -------------------------------------------------------------------------------------------------------
	/**	Returns the colours of {@code annotations}; a null slot gives a null colour. Both sides share the palette.	*/
	@NotNull
	static Color[] getColors(@NotNull Annotation[] annotations, int side, @NotNull ThemeSettings theme)
	{
		final Color[] colors = new Color[annotations.length];
		for (int i = 0; i < annotations.length; i++)
			colors[i] = annotations[i] != null ? theme.getColor(annotations[i]) : null;
		return colors;
	}
}
