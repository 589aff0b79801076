package nortania;

import org.jetbrains.annotations.NotNull;

/**	Highlights one side of a compare with a syntax highlighter; {@link #bind} gives a fresh one per comparison.	*/
public final class Highlighter implements Highlight2
{
	// Fields ----------------------------------------------------------------------------------------------------------
	@NotNull
	private final Highlighter2 syntax;
	private SyncContent lastLines;
	private Annotation[][] lastAnnotations;
	private FileComparison comparison;

	// Constructor -----------------------------------------------------------------------------------------------------
	public Highlighter(@NotNull Highlighter2 syntax)
	{
		this.syntax = syntax;
	}

	// Behaviour -------------------------------------------------------------------------------------------------------
	@NotNull
	public Highlighter bind(@NotNull FileComparison comparison)
	{
		final Highlighter bound = new Highlighter(syntax);
		bound.comparison = comparison;
		return bound;
	}

	/**	Highlights the text lines of {@code lines}, each ended by a line break (meta rows stay plain); kept per lines.	*/
	@Override
	@NotNull
	public synchronized Annotation[][] getAnnotations(@NotNull SyncContent lines)
	{
		if (lines != lastLines)
		{
			lastAnnotations = highlight(lines.getLineCount(), index -> lines.getType(index) == ContentType.text ? lines.getText(index) : "");
			lastLines = lines;
			// the compact display folds unchanged runs: a comment closed inside one coloured the rest of the pane as comment, so its rows take the whole file's colours
			final TextLines file = comparison == null ? null : lines == comparison.leftSide ? comparison.getContents().getLeft() : lines == comparison.rightSide ? comparison.getContents().getRight() : null;
			if (file != null && lines instanceof AbstractLineMap map && java.util.stream.IntStream.range(0, lines.getLineCount()).anyMatch(row -> lines.getType(row) != ContentType.text))
			{
				final Annotation[][] whole = highlight(file.getLineStore().getLineCount(), file.getLineStore()::getLine);
				for (int row = 0; row < lastAnnotations.length; row++)
				{
					final int line = lines == comparison.leftSide ? map.leftLineAt(row) : map.rightLineAt(row);
					if (line >= 0 && line < whole.length && whole[line].length == lastAnnotations[row].length)
						lastAnnotations[row] = whole[line];
				}
			}
		}
		return lastAnnotations;
	}

	@NotNull
	private Annotation[][] highlight(int count, @NotNull java.util.function.IntFunction<String> texts)
	{
		// each line's label is made once: the builder asks for it at every token, and a last line without a line break was copied each time (minutes for a 1 MB line)
		final String[] labels = new String[count];
		final StyledTextBuilder builder = new StyledTextBuilder(new LineLabels()
		{
			@Override
			public int getCount()
			{
				return count;
			}

			@Override
			public String getLabel(int index)
			{
				final String text = labels[index] != null ? labels[index] : texts.apply(index);
				return labels[index] = text.endsWith("\n") || text.endsWith("\r") ? text : text + "\n";
			}
		}, syntax instanceof AbstractHighlighter); // the ANTLR lexers count code points, Markdown's parser chars
		try
		{
			syntax.highlight(builder.getText(), builder);
		}
		catch (StackOverflowError e) // nesting too deep for the parser (a line of 3000 '*' in Markdown): the rest stays plain
		{
		}
		return builder.getStyleMap();
	}
}
