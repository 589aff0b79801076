package nortania;

import java.util.function.Supplier;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.ST;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
	The view of a text pane that its gutter, painter and scroll listeners read (lines, pixels, colours); views fire
	{@link #SCROLLED} once {@link #install} has hooked them.
*/
public class ScrollEvent implements LineState
{
	/**	Event type a hooked text fires when its top pixel changed.	*/
	public static final int SCROLLED = 3901;

	// Fields ----------------------------------------------------------------------------------------------------------
	private final LineSpacingStyledText text;
	private final ColorProvider colors;
	@Nullable
	private final CharColorSource charColors;

	// Constructor -----------------------------------------------------------------------------------------------------
	public ScrollEvent(@NotNull LineSpacingStyledText text, @NotNull ColorProvider colors, @Nullable CharColorSource charColors)
	{
		this.text = text;
		this.colors = colors;
		this.charColors = charColors;
	}

	/**	Makes {@code view} fire {@link #SCROLLED} whenever it was painted at another top pixel; keeps the data source.	*/
	public static void install(@NotNull StyledText view, @NotNull Supplier<?> data)
	{
		view.setData(ScrollEvent.class.getName(), data);
		final int[] lastTop = {-1};
		view.addListener(SWT.Paint, e ->
		{
			if (lastTop[0] != view.getTopPixel())
			{
				lastTop[0] = view.getTopPixel();
				view.notifyListeners(SCROLLED, new org.eclipse.swt.widgets.Event());
			}
		});
	}

	// Behaviour -------------------------------------------------------------------------------------------------------
	public long getPosition()
	{
		return text.getTopPixel();
	}

	public LineSpacingStyledText getTextWidget()
	{
		return text;
	}

	public LineSpacingStyledText getStyledText()
	{
		return text;
	}

	public Control getControl()
	{
		return text;
	}

	public ColorProvider getColorProvider()
	{
		return colors;
	}

	@Nullable
	public CharColorSource getCharColorSource()
	{
		return charColors;
	}

	public boolean isPaintingSuppressed()
	{
		return text.getLineCount() == 0 || text.isDisposed();
	}

	/**	0: the widget draws the text itself; the painter only adds borders and highlights.	*/
	public int getPaintMode()
	{
		return 0;
	}

	public void addCaretLineListener(@NotNull LineCaretListener listener)
	{
		text.addListener(ST.CaretMoved, e ->
		{
			final int offset = text.getCaretOffset();
			final int line = text.getLineAtOffset(offset);
			listener.caretMoved(line, offset - text.getOffsetAtLine(line), offset);
		});
	}

	public Font getFont()
	{
		return text.getFont();
	}

	public int getLineCount()
	{
		return text.getLineCount();
	}

	public boolean isReady()
	{
		return !text.isDisposed() && text.getLineCount() > 0;
	}

	public int getFirstVisibleLine()
	{
		return text.getLineIndex(0); // the top line also when it is partly scrolled away
	}

	public int getLastVisibleLine()
	{
		return Math.min(text.getLineCount() - 1, text.getLineIndex(text.getClientArea().height));
	}

	public int getCaretLine()
	{
		return text.getLineAtOffset(text.getCaretOffset());
	}

	public int getLineTop(int line)
	{
		return text.getLinePixel(line);
	}

	public int getLineHeight(int line, boolean includeSpacing)
	{
		return text.getLineHeightAt(line, includeSpacing);
	}
}
