package nortania;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StyleRange;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.program.Program;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
	Text with simple styles (bold, italic) and links, built by appending or parsed from a small tag language:
	{@code <b>..</b>}, {@code <i>..</i>}, {@code <a href="target">..</a>} and {@code <br>}.
*/
public final class Markup
{
	// Fields ----------------------------------------------------------------------------------------------------------
	private final StringBuilder text = new StringBuilder();
	private final List<Span> spans = new ArrayList<>();

	// Behaviour -------------------------------------------------------------------------------------------------------
	/**
		Appends plain text.
	*/
	@NotNull
	public Markup append(@NotNull String value)
	{
		return append(value, SWT.NORMAL);
	}

	/**
		Appends text in the given SWT font style ({@link SWT#BOLD}, {@link SWT#ITALIC}).
	*/
	@NotNull
	public Markup append(@NotNull String value, int fontStyle)
	{
		if (fontStyle!=SWT.NORMAL && !value.isEmpty())
			spans.add(new Span(text.length(), value.length(), fontStyle, null));
		text.append(value);
		return this;
	}

	/**
		Appends a link showing the label that leads to the target (a URL).
	*/
	@NotNull
	public Markup appendLink(@NotNull String label, @NotNull String target)
	{
		if (!label.isEmpty())
			spans.add(new Span(text.length(), label.length(), SWT.NORMAL, target));
		text.append(label);
		return this;
	}

	public boolean hasLinks()
	{
		return spans.stream().anyMatch(span -> span.link!=null);
	}

	@NotNull
	public String getText()
	{
		return text.toString();
	}

	@NotNull
	public String getPlainText()
	{
		return getText();
	}

	/**
		Returns the style ranges for the text shown in the control; a link range carries its target as {@code data}.
	*/
	@NotNull
	public StyleRange[] getStyleRanges(@NotNull Control control)
	{
		final StyleRange[] ranges = new StyleRange[spans.size()];
		for (int i=0; i<ranges.length; i++)
		{
			final Span span = spans.get(i);
			final StyleRange range = new StyleRange();
			range.start = span.start;
			range.length = span.length;
			range.fontStyle = span.fontStyle;
			if (span.link!=null)
			{
				range.foreground = control.getDisplay().getSystemColor(SWT.COLOR_LINK_FOREGROUND);
				range.underline = true;
				range.data = span.link;
			}
			ranges[i] = range;
		}
		return ranges;
	}

	@NotNull
	public StyleRange[] toStyleRanges(@NotNull Control control)
	{
		return getStyleRanges(control);
	}

	/**
		Makes the links of this markup, already shown in the styled text, open on a click.
	*/
	public void apply(@NotNull StyledText styledText)
	{
		if (!hasLinks())
			return;
		styledText.addListener(SWT.MouseUp, (Event event) -> {
			if (event.button!=1 || styledText.getSelectionCount()>0)
				return;
			final int offset = styledText.getOffsetAtPoint(new Point(event.x, event.y));
			final String target = (offset>=0) ? linkAt(offset) : null;
			if (target!=null)
				Program.launch(target);
		});
	}

	/**
		Shows this markup in the styled text: text, styles and links.
	*/
	public void renderTo(@NotNull StyledText styledText)
	{
		styledText.setText(getText());
		styledText.setStyleRanges(getStyleRanges(styledText));
		apply(styledText);
	}

	// Static Methods --------------------------------------------------------------------------------------------------
	/**
		Parses the tagged source and appends it to the markup; unknown tags are kept as text.
	*/
	public static void parseInto(@NotNull String source, @NotNull Markup markup)
	{
		int style = SWT.NORMAL;
		String link = null;
		final StringBuilder linkLabel = new StringBuilder();
		int i = 0;
		while (i<source.length())
		{
			final char c = source.charAt(i);
			final int close = (c=='<') ? source.indexOf('>', i) : -1;
			if (close<0)
			{
				if (link!=null)
					linkLabel.append(c);
				else
					markup.append(String.valueOf(c), style);
				i++;
				continue;
			}

			final String tag = source.substring(i+1, close).trim();
			final String name = tag.toLowerCase();
			if (name.equals("b"))
				style |= SWT.BOLD;
			else if (name.equals("/b"))
				style &= ~SWT.BOLD;
			else if (name.equals("i"))
				style |= SWT.ITALIC;
			else if (name.equals("/i"))
				style &= ~SWT.ITALIC;
			else if (name.equals("br") || name.equals("br/"))
				markup.append("\n");
			else if (name.startsWith("a ") && hrefOf(tag)!=null)
			{
				link = hrefOf(tag);
				linkLabel.setLength(0);
			}
			else if (name.equals("/a") && link!=null)
			{
				markup.appendLink(linkLabel.isEmpty() ? link : linkLabel.toString(), link);
				link = null;
			}
			else
				markup.append(source.substring(i, close+1), style);
			i = close+1;
		}
		if (link!=null)
			markup.appendLink(linkLabel.toString(), link);
	}

	/**
		Parses the tagged source and appends it to a table cell: bold and italic become font styles, a link shows its
		label.
	*/
	public static void parseInto(@NotNull String source, @NotNull CellRenderer renderer)
	{
		final Markup markup = new Markup();
		parseInto(source, markup);
		final String text = markup.getText();
		final int oldStyle = renderer.getFontStyle();
		int position = 0;
		for (Span span : markup.spans)
		{
			renderer.append(text.substring(position, span.start));
			renderer.setFontStyle(oldStyle | span.fontStyle);
			renderer.append(text.substring(span.start, span.start+span.length));
			renderer.setFontStyle(oldStyle);
			position = span.start+span.length;
		}
		renderer.append(text.substring(position));
	}

	// Implementation --------------------------------------------------------------------------------------------------
	@Nullable
	private String linkAt(int offset)
	{
		for (Span span : spans)
			if (span.link!=null && offset>=span.start && offset<span.start+span.length)
				return span.link;
		return null;
	}

	@Nullable
	private static String hrefOf(@NotNull String tag)
	{
		final int start = tag.indexOf("href=\"");
		final int end = (start<0) ? -1 : tag.indexOf('"', start+6);
		return (end<0) ? null : tag.substring(start+6, end);
	}

	// Inner Classes ---------------------------------------------------------------------------------------------------
	/**	A styled stretch of the text.	*/
	private record Span(int start, int length, int fontStyle, @Nullable String link)
	{
	}
}
