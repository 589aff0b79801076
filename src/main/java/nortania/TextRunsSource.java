package nortania;

import java.util.Arrays;

import org.eclipse.swt.graphics.Color;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**	A {@link CharColorSource} over per-line runs of annotations.	*/
abstract class TextRunsSource implements CharColorSource
{
	/**	Returns the annotation of each character of the line, or null.	*/
	@Nullable
	protected abstract Annotation[] getTextRuns(int line);

	// Behaviour -------------------------------------------------------------------------------------------------------
	@Override
	@Nullable
	public Color[] getColors(int line, int length, @NotNull ThemeSettings palette)
	{
		final Annotation[] runs = getTextRuns(line);
		return runs == null ? null : Arrays.copyOf(AnnotationColors.getColors(runs, 0, palette), length);
	}
}
