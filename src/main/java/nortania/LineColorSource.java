/*
 * Lets a text pane's painters and its compare panes ask for per-line colours, borders, highlights
 * and end-of-line labels through two sets of default methods that call each other pair by pair.
 * Each painter name calls its compare-pane twin and that twin calls it back, so a pair with
 * neither half overridden recurses until the stack overflows the first time it is called.
 */
package nortania;

import java.util.List;

import org.eclipse.swt.graphics.Color;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
	The colours a text pane is painted with, per line. Painters read the first set of names and the compare panes
	write the second (getBackgroundColor, getBeforeColor, getDiffSegments, ...); each name forwards to its twin, so an
	implementor overrides one set.
*/
public interface LineColorSource
{
	// Painter names ---------------------------------------------------------------------------------------------------
	default Color getBackground(boolean editable) { return getBackgroundColor(editable); }

	@Nullable
	default Color getLineForeground(int line) { return getLineColor(line); }

	/**
	 * The caret flag reaches getBeforeColor unchanged as its focused argument, so both names share
	 * one boolean.
	 */
	@Nullable
	default Color getTopBorderColor(int line, boolean caret) { return getBeforeColor(line, caret); }

	@Nullable
	default Color getBottomBorderColor(int line, boolean caret) { return getAfterColor(line, caret); }

	/**
	 * The raw list reaches getDiffSegments as a List of Highlight without any check, so an element
	 * of another type fails only where it is read as a Highlight.
	 */
	default List getHighlights(int line) { return getDiffSegments(line); }

	default boolean useHighlightRanges() { return supportsDiffRanges(); }

	/**
	 * The boolean is passed through to getLabel as its focused flag, so an override of either name
	 * sees the same value.
	 */
	@Nullable
	default String getLineEnding(LineSpacingStyledText text, int line, boolean specialBackground) { return getLabel(text, line, specialBackground); }

	@NotNull
	default Color getTextForeground() { return getFillerColor(); }

	@NotNull
	default Color getDimmedForeground() { return getBorderColor(); }

	// Compare-pane names ----------------------------------------------------------------------------------------------
	default Color getBackgroundColor(boolean focused) { return getBackground(focused); }

	@Nullable
	default Color getLineColor(int line) { return getLineForeground(line); }

	@Nullable
	default Color getBeforeColor(int line, boolean focused) { return getTopBorderColor(line, focused); }

	@Nullable
	default Color getAfterColor(int line, boolean focused) { return getBottomBorderColor(line, focused); }

	default List<Highlight> getDiffSegments(int line) { return getHighlights(line); }

	default boolean supportsDiffRanges() { return useHighlightRanges(); }

	@Nullable
	default String getLabel(LineSpacingStyledText text, int line, boolean focused) { return getLineEnding(text, line, focused); }

	@NotNull
	default Color getFillerColor() { return getTextForeground(); }

	@NotNull
	default Color getBorderColor() { return getDimmedForeground(); }
}
