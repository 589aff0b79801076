/*
 * Creates read-only, wrapping styled texts without a caret. On top of these it builds message
 * controls that parse simple markup into plain text plus underlined link ranges. A mouse-up over a
 * link passes that link's label to the page callback.
 */
package nortania;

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

/** Creates read-only styled texts (the width hint is left to the layout); in messages "[_ label]" is a link reported to the callback, "\*" a literal star. */
public final class TextFactory
{
	private TextFactory()
	{
	}

	public static @NotNull StyledText createStyledText(@NotNull Composite parent, @Nullable Font font)
	{
		final StyledText text = new StyledText(parent, SWT.READ_ONLY | SWT.WRAP | SWT.MULTI);
		text.setFont(font);
		// A null caret hides the insertion cursor in the read-only text.
		text.setCaret(null);
		return text;
	}

	public static @NotNull Control createMessage(@NotNull String message, @Nullable Color color, int widthHint, @NotNull Composite parent, @NotNull PageCallback callback)
	{
		final StyledText text = createStyledText(parent, null);
		text.setBackground(parent.getBackground());
		text.setForeground(color);
		final StringBuilder plain = new StringBuilder();
		final java.util.List<StyleRange> links = new java.util.ArrayList<>();
		for (int i = 0; i < message.length(); i++)
		{
			final char c = message.charAt(i);
			// A link needs a closing bracket after its opener. Without one, end is -1 and the
			// characters are copied as ordinary text; the first ']' found always closes the link.
			final int end = message.startsWith("[_ ", i) ? message.indexOf(']', i) : -1;
			if (end > 0)
			{
				// The range starts at the current plain-text length and spans only the label. For
				// "[_ Help]" at i=0, end is 7, so the length is 7-0-3=4, covering "Help".
				final StyleRange link = new StyleRange(plain.length(), end - i - 3, null, null);
				link.underline = true;
				link.underlineStyle = SWT.UNDERLINE_LINK;
				links.add(link);
				plain.append(message, i + 3, end);
				// Jumps to the closing bracket, so the loop increment then moves past it.
				i = end;
			}
			else if (c == '\\' && i + 1 < message.length())
				plain.append(message.charAt(++i));
			else
				plain.append(c);
		}
		text.setText(plain.toString());
		text.setStyleRanges(links.toArray(StyleRange[]::new));
		// Offsets refer to the plain text, so they line up with the link ranges, and the label
		// text is reported instead of the markup.
		text.addListener(SWT.MouseUp, e -> {
			final int offset = text.getOffsetAtPoint(new Point(e.x, e.y));
			for (StyleRange link : links)
				if (offset >= link.start && offset < link.start + link.length)
					callback.onPropertyChanged(plain.substring(link.start, link.start + link.length), null);
		});
		return text;
	}
}
