/*
 * Shows a read-only sample text coloured from an in-memory EditorColorScheme that the colour
 * settings page edits through getScheme(). refresh() rebuilds the whole text from the scheme:
 * seven labelled lines with their backgrounds, then one word per annotation in its colour. The
 * mouse listener maps a click back to those word ranges.
 */
package nortania;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StyleRange;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** A sample text painted with the edited editor colours; a click on a syntax word reports its annotation. */
final class EditorPreview
{
	private final StyledText text;
	/**
	 * The page changes these colours in place, so refresh() must follow any change before the
	 * preview shows it.
	 */
	private final EditorColorScheme scheme = new EditorColorScheme();
	/**
	 * Parallel to words: the annotation at index i is the one whose range is words.get(i).
	 */
	private final List<Annotation> wordAnnotations = new ArrayList<>();
	private final List<StyleRange> words = new ArrayList<>();
	private @Nullable Consumer<Annotation> syntaxListener;
	private @Nullable Font font;

	EditorPreview(@NotNull ToolSettings tools, @NotNull Composite parent)
	{
		text = new StyledText(parent, SWT.BORDER | SWT.READ_ONLY | SWT.V_SCROLL | SWT.H_SCROLL);
		scheme.setHighlightCurrentLine(tools.isHighlightCurrentLine());
		text.addListener(SWT.MouseUp, e -> {
			final int offset = text.getOffsetAtPoint(new Point(e.x, e.y));
			for (int i = 0; i < words.size(); i++)
				if (syntaxListener != null && offset >= words.get(i).start && offset < words.get(i).start + words.get(i).length)
					syntaxListener.accept(wordAnnotations.get(i));
		});
	}

	@NotNull
	EditorColorScheme getScheme()
	{
		return scheme;
	}

	/**	Starts from the light or dark defaults, as the settings use.	*/
	void setSettings(@NotNull FileSystemAccess settings)
	{
		if (settings.isDarkMode())
			scheme.useDarkDefaults();
		else
			scheme.useLightDefaults();
	}

	void setFont(@Nullable Font font)
	{
		this.font = font;
		text.setFont(font);
	}

	/**	The chosen editor font, or null for the default one.	*/
	@Nullable
	Font getFont()
	{
		return font;
	}

	void setSyntaxSelectionListener(@NotNull Consumer<Annotation> listener)
	{
		syntaxListener = listener;
	}

	void refresh()
	{
		final StringBuilder content = new StringBuilder();
		final List<Object[]> lines = new ArrayList<>();
		line(content, lines, "Editable text", scheme.getBackgroundEditable());
		// With current-line highlighting off, the second line shows the plain editable background
		// and is labelled just Line.
		line(content, lines, scheme.isHighlightCurrentLine() ? "Current line" : "Line", scheme.isHighlightCurrentLine() ? scheme.getBackgroundCurrentLine() : scheme.getBackgroundEditable());
		line(content, lines, "Modified line", scheme.getModifiedColor());
		line(content, lines, "Added line", scheme.getAddedColor());
		line(content, lines, "Removed line", scheme.getRemovedColor());
		line(content, lines, "Conflicting line", scheme.getConflictAttribute().getColor());
		line(content, lines, "Read-only text", scheme.getBackgroundReadOnly());
		words.clear();
		wordAnnotations.clear();
		for (Annotation annotation : Annotation.ALL)
		{
			final String word = AnnotationLabels.labelOf(annotation);
			// Each range starts at the content length before the word is appended, so it covers
			// exactly that word.
			words.add(new StyleRange(content.length(), word.length(), scheme.getColor(annotation), null));
			wordAnnotations.add(annotation);
			// A line break after every sixth word, else a space: 13 annotations give lines of 6, 6
			// and 1 words.
			content.append(word).append(wordAnnotations.size() % 6 == 0 ? '\n' : ' ');
		}
		// stripTrailing drops only the last separator after the final word, so no empty line
		// follows and every range stays inside the text.
		text.setText(content.toString().stripTrailing());
		text.setForeground(scheme.getForegroundText());
		text.setBackground(scheme.getBackgroundEditable());
		// Backgrounds and ranges are set after setText, which discards earlier styles.
		for (Object[] line : lines)
			text.setLineBackground((Integer) line[0], 1, (Color) line[1]);
		text.setStyleRanges(words.toArray(StyleRange[]::new));
	}

	@NotNull
	Control getControl()
	{
		return text;
	}

	private static void line(StringBuilder content, List<Object[]> lines, String label, Color background)
	{
		lines.add(new Object[] {lines.size(), background});
		content.append(label).append('\n');
	}
}
