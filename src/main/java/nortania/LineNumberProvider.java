package nortania;

import org.eclipse.swt.graphics.Color;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**	Labels and colours of the lines in a line-number gutter.	*/
public interface LineNumberProvider
{
	@NotNull
	String formatLineNumber(int line);

	/**	Returns the label of the line before {@code line}, used to measure the widest label.	*/
	@NotNull
	String formatPreviousLine(int line);

	@Nullable
	Color getLineBackground(int line, @NotNull BackgroundColorSource source);

	@Nullable
	Color getLineColor(int line, @Nullable Color color, @NotNull BackgroundColorSource source);

	boolean isLabelVisible(int line);
}
