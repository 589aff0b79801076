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

	// Constructor -----------------------------------------------------------------------------------------------------
	public Highlighter(@NotNull Highlighter2 syntax)
	{
		this.syntax = syntax;
	}

	// Behaviour -------------------------------------------------------------------------------------------------------
	@NotNull
	public Highlighter bind(@NotNull FileComparison comparison)
	{
		return new Highlighter(syntax);
	}

	/**	Highlights the text lines of {@code lines}, each ended by a line break (meta rows stay plain); kept per lines.	*/
	@Override
	@NotNull
	public synchronized Annotation[][] getAnnotations(@NotNull SyncContent lines)
	{
		if (lines != lastLines)
		{
			final StyledTextBuilder builder = new StyledTextBuilder(new LineLabels()
			{
				@Override
				public int getCount()
				{
					return lines.getLineCount();
				}

				@Override
				public String getLabel(int index)
				{
					final String text = lines.getType(index) == ContentType.text ? lines.getText(index) : "";
					return text.endsWith("\n") || text.endsWith("\r") ? text : text + "\n";
				}
			}, true);
			syntax.highlight(builder.getText(), builder);
			lastAnnotations = builder.getStyleMap();
			lastLines = lines;
		}
		return lastAnnotations;
	}
}
