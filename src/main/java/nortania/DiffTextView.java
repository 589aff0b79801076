/*
 * Wraps a read-only LineSpacingStyledText as one view of a compare, wiring colors, settings,
 * scrolling and event listeners in the constructor. Afterwards it tracks the caret line and focus
 * state, and it marks whitespace in the paint handler. Subclasses supply the per-line background,
 * active-line marking, stable line indices and whether a line holds a change. onEvent uses these
 * on caret moves and focus changes to repaint the current-line highlight, show or hide the caret,
 * and notify the line and caret listeners. scrollToLine brings a target line toward the middle
 * and, depending on the scrollHorizontally option, scrolls sideways to the first in-line change.
 */
package nortania;

import com.miratra.q.core.prop.IntProperty;

import java.util.List;
import java.util.function.IntConsumer;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.ST;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Caret;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.jetbrains.annotations.NotNull;

abstract class DiffTextView {
	/**
	 * Shared by every view and read in scrollToLine: 0 means no horizontal scroll, 1 means scroll
	 * to the line start, and 2 means scroll to the first change.
	 */
	private static final IntProperty scrollProp = new ScrollHorizontallyOption();

	protected final LineSpacingStyledText view;
	protected final DiffColors colors;
	private final Caret caret;
	private final TextScroller scroller;
	private LineCaretListener caretListener;
	/**
	 * Whitespace marking mode: 0 draws nothing, 1 marks all whitespace, and any other value marks
	 * only trailing, selected or changed-line whitespace.
	 */
	private int spacing;
	private ViewDataProvider dataProvider;
	private Runnable onActivate;
	private IntConsumer lineListener;
	/**
	 * The line the caret was last seen on when it moved; it starts at 0 and is also returned by
	 * getLastLine.
	 */
	private int currentLine;
	/**
	 * Set by FocusIn and FocusOut; it decides whether the current line gets the highlight color or
	 * its normal background.
	 */
	private boolean focused;

	protected DiffTextView(Composite parent,
			DiffColors colors, SettingsProxy settingsProxy) {
		this.colors = colors;

		{
			int style = SWT.H_SCROLL | SWT.V_SCROLL | SWT.READ_ONLY;
			view = new LineSpacingStyledText(parent, style);
			ColorRegistry2.register("own", view);
			// Starts with the unfocused background.
			setBackgroundMode(false);
			caret = view.getCaret();
		}

		LayoutUtil.applyDefaults(view);

		{
			// Each horizontal scroll repaints the whole client area.
			view.getHorizontalBar().addListener(SWT.Selection, event -> {
				Rectangle clientRect = view.getClientArea();
				view.redraw(0, 0, clientRect.width, clientRect.height, false);
			});
		}

		ControlFactory.setup(view);

		SettingsInstaller.install(view, settingsProxy);

		scroller = new TextScroller(view);
		ScrollEvent.install(view,
				() -> dataProvider);

		{
			// One listener serves five event types and dispatches on the type in onEvent. Resize
			// also has a second listener, ScrollWidthListener, and paint events go to
			// paintWhitespace.
			Listener listener = event -> onEvent(event);
			view.addListener(ST.CaretMoved, listener);
			view.addListener(SWT.Resize, listener);
			view.addListener(SWT.FocusIn, listener);
			view.addListener(SWT.FocusOut, listener);
			view.addListener(SWT.Dispose, listener);
			view.addListener(SWT.Resize, new ScrollWidthListener(DiffTextView.this));
			view.addListener(SWT.Paint, this::paintWhitespace);
		}
	}

	/**	Marks the whitespace the spacing mode shows: 1 all, 2 the trailing one, that in the selection and that in changed lines.	*/
	private void paintWhitespace(Event event) {
		if (spacing == 0)
			return;
		Point selection = view.getSelection();
		// The last line comes from the bottom edge of the damaged area, so only lines in that area
		// are walked.
		int last = view.getLineIndex(event.y + event.height);
		for (int line = view.getLineIndex(event.y); line <= last; line++) {
			String text = view.getLine(line);
			// Index where the trailing whitespace begins: for "a b  " stripTrailing gives "a b",
			// length 3, so indices 3 and 4 count as trailing.
			int trailing = text.stripTrailing().length();
			// from the painted area's left edge to its right one: a text bound costs as much as the line is long
			int left = view.getOffsetAtPoint(new Point(event.x, view.getLinePixel(line)));
			boolean bidi = java.text.Bidi.requiresBidi(text.toCharArray(), 0, text.length());	// right-to-left words are drawn out of offset order: the whole line is looked at
			// Bidi lines are scanned from 0. When there is no offset at the left edge (left < 0),
			// the loop starts at the line length and so skips the line. Otherwise it starts one
			// character before the left edge's offset within the line, clamped at 0.
			for (int i = bidi ? 0 : left < 0 ? text.length() : Math.max(0, left - view.getOffsetAtLine(line) - 1); i < text.length(); i++) {
				char c = text.charAt(i);
				int offset = view.getOffsetAtLine(line) + i;
				// Whitespace is marked in mode 1, when it is trailing, when the line has a change
				// background, or when its offset lies inside the selection [x, y).
				if ((Character.isWhitespace(c) || Character.isSpaceChar(c)) && (spacing == 1 || i >= trailing || getLineBackground(line) != null || offset >= selection.x && offset < selection.y)) {
					event.gc.setForeground(i >= trailing ? colors.getForegroundTrailingWhitespace() : colors.getForegroundWhitespace());
					Rectangle bounds = view.getTextBounds(view.getOffsetAtLine(line) + i, view.getOffsetAtLine(line) + i);
					// Once a mark would land right of the painted area, the rest of a
					// left-to-right line is skipped.
					if (bounds.x > event.x + event.width && !bidi)
						break;
					event.gc.drawString(c == '\t' ? StyledTextPainter.tabSymbol : StyledTextPainter.spaceSymbol, bounds.x, bounds.y, true);
				}
			}
		}
	}

	public final StyledText getTextWidget() {
		return view;
	}

	public boolean isFocused() {
		return view.isFocusControl();
	}

	public final void setTabWidth(int tabWidth) {
		view.setTabs(tabWidth);
	}

	public void setFont(@org.jetbrains.annotations.Nullable Font font) {
		view.setFont(font);
		caret.setFont(view.getFont());
	}

	protected final int getSpacing() {
		return spacing;
	}

	public final void setSpacing(int lines) {
		spacing = lines;
		view.redraw();
	}

	protected final void setBackgroundMode(boolean forFocus) {
		final Color background = forFocus ? colors.getFocusedBackground() : colors.getBackground();
		if (!java.util.Objects.equals(background, view.getBackground()))	// each call lays out every line again: 2,000,000 lines froze the window at each compare
			view.setBackground(background);
	}

	public final void applyScrollState(StaticInfo info) {
		{
			setTabWidth(info.getTabSize());
			setSpacing(info.getWhitespaces());
		}
	}

	protected abstract void setActiveLine(int line);

	@org.jetbrains.annotations.Nullable
	protected abstract Color getLineBackground(int line);

	protected abstract int getLineIndex(int line);

	protected abstract boolean hasChangeAt(int line);

	public void schedule(Runnable runnable) {
		scroller.schedule(runnable);
	}

	public boolean isSelectedLine(int line) {
		return scroller.isSelectedLine(line);
	}

	public void setDataProvider(ViewDataProvider dataProvider) {
		this.dataProvider = dataProvider;
	}

	@NotNull
	protected final Color[] getLineColors(int line, int side,
			ThemeSettings theme, SyncContent viewProxy) {
		return AnnotationColors.getColors(
				Check.notNull(viewProxy.getAnnotations(line)), side, theme);
	}

	public void setOnActivate(Runnable runnable) {
		onActivate = runnable;
	}

	public void setLineListener(IntConsumer listener) {
		lineListener = listener;
	}

	public int getCurrentLine() {
		TextRange range = DisplayUtil.getVisibleLines(view);
		// An empty visible range just returns its start.
		if (range.start == range.end) {
			return range.start;
		}

		return Math.clamp(currentLine, range.start, range.end - 1);
	}

	public Runnable getCopyAction() {
		return () -> {
			Point range = view.getSelection();
			String text;
			// getText's end is inclusive, hence range.y - 1. With no selection the caret's line is
			// copied instead, including its line delimiter unless it is the last line.
			if (range.x < range.y) {
				text = view.getText(range.x, range.y - 1);
			} else {
				int line = view.getLineAtOffset(range.x);
				if (line == view.getLineCount() - 1) {
					text = view.getLine(line);
				} else {
					int a = view.getOffsetAtLine(line);
					int b = view.getOffsetAtLine(line + 1);
					text = view.getText(a, b - 1);
				}
			}
			UiThread.copyToClipboard(text);
		};
	}

	public final int getCaretPixelY() {
		int offset = view.getCaretOffset();
		int line = view.getLineAtOffset(offset);
		return view.getLinePixel(line);
	}

	/**
	 * Scrolls the text so that line `line` is visible, and shows the caret in
	 * it, if `line` is in bounds.
	 *
	 * @return whether the top pixel was changed
	 */
	public final boolean scrollToLine(int line,
			@org.jetbrains.annotations.Nullable Integer column, @org.jetbrains.annotations.Nullable Integer verticalOffset, @org.jetbrains.annotations.Nullable List<LineChange> diffs) {
		// A line out of range returns false without moving the caret.
		if (!RangeCheck.isInRange(0L, line,
				view.getLineCount() - 1)) {
			return false;
		}

		int oldTopPixel = view.getTopPixel();
		Rectangle clientRect = view.getClientArea();

		int desiredOffset = view.getOffsetAtLine(line);
		// An offset equal to the character count, such as an empty last line, has no text bounds,
		// so that case scrolls to the bottom instead.
		if (desiredOffset < view.getCharCount()) {
			Rectangle bounds;
			try {
				bounds = view.getTextBounds(desiredOffset, desiredOffset);
			} catch (IllegalArgumentException e) {
				throw new DiffException2(
						"" + ("line=" + line + '/' + view.getLineCount()) + (", offset=" + desiredOffset + '/' + view
								.getCharCount()));
			}

			// Scrolls only when the line lies outside the middle half of the client area or an
			// explicit offset is given. For a height of 400, that means its bottom is above 100 or
			// its top is below 300.
			boolean needsScroll =
					bounds.y + bounds.height < (clientRect.y + clientRect.height / 4)
							|| bounds.y > (clientRect.y + clientRect.height * 3 / 4)
							|| verticalOffset != null;
			if (needsScroll) {
				int desiredPixel;
				if (verticalOffset != null) {
					desiredPixel = verticalOffset;
				} else {
					desiredPixel = clientRect.height / 2;
				}
				int desiredTopPixel = bounds.y - desiredPixel + oldTopPixel;

				view.setTopPixel(desiredTopPixel);
			}
		} else {
			view.setTopPixel(Integer.MAX_VALUE);
		}

		if (column != null) {
			// An explicit column is simply added to the line's start offset, and the caret
			// placement does any further scrolling.
			desiredOffset += column;
		} else if (view.getHorizontalBar().getVisible()) {
			int pref = scrollProp.getValue();
			LineChange diff = ListUtils.getFirstOrNull(diffs);
			// With option 2 and a first change, the view scrolls to that change. Option 1, or
			// option 2 without changes, scrolls to the left edge, and option 0 leaves the
			// horizontal position alone.
			if (diff != null && pref == 2) {
				int start = diff.getStart();
				int end = diff.getEnd();
				Check.assertTrue(end >= start);

				int startX = view.getLocationAtOffset(
						desiredOffset + start).x;
				int endX = view.getLocationAtOffset(
						desiredOffset + end).x;

				int availWidth = clientRect.width
						- view.getLeftMargin();

				// Aims to leave a tenth of the width free on the right. Example: width 1000,
				// margin 0, startX 1500, endX 3000 gives posWorthEnsure = min(3000, 1500 + 800) =
				// 2300, and the offset grows by 2300 - 900 = 1400. That puts the change start 100
				// pixels from the left edge.
				int ensureRange = availWidth / 10;
				int posWorthEnsure = Math.min(endX,
						startX + availWidth - ensureRange * 2);

				int newHorizontalOffset = view.getHorizontalPixel()
						+ (posWorthEnsure
						- (clientRect.width - ensureRange));

				scrollHorizontally(newHorizontalOffset);

				// The caret moves to the start of the change.
				desiredOffset += start;
			} else if (pref > 0) {
				scrollHorizontally(0);
			}
		}

		view.setCaretOffset(desiredOffset);
		view.redraw();

		int newTopPixel = view.getTopPixel();
		// Only vertical movement counts toward the result; horizontal scrolling does not.
		return newTopPixel != oldTopPixel;
	}

	public final int getLastLine() {
		return currentLine;
	}

	public final void setCaretLine(int line) {
		int offset = view.getOffsetAtLine(line);
		view.setCaretOffset(offset);
	}

	protected void scrollHorizontally(int pixel) {
		view.setHorizontalPixel(pixel);
	}

	public void applyTheme(AbstractAction theme) {
		UiScheduler.bind(theme, view);
	}

	protected final void setContent(SyncContent viewProxy) {
		{
			view.setText(viewProxy.getName());
			// After setting the text, the widget must have as many lines as the content reports.
			Check.assertTrue(viewProxy.getLineCount() == view.getLineCount());
		}
	}

	private void onEvent(Event e) {
		switch (e.type) {
		case SWT.Dispose:
			// The caret taken from the widget in the constructor is disposed along with the
			// widget.
			caret.dispose();
			break;
		case SWT.FocusIn:
			focused = true;
			refreshLineHighlight();
			updateCaretVisibility();
			// The activation callback runs after the highlight and caret have been updated for the
			// new focus.
			if (onActivate != null) {
				onActivate.run();
			}
			break;
		case SWT.FocusOut:
			focused = false;
			refreshLineHighlight();
			updateCaretVisibility();
			break;
		case SWT.Resize:
			view.redraw();
			break;
		case ST.CaretMoved:
			int caretOffset = view.getCaretOffset();
			int line = view.getLineAtOffset(caretOffset);
			if (line != currentLine) {
				int oldLine = currentLine;
				currentLine = line;

				// The old line only needs its normal background restored while focused, because an
				// unfocused view paints no highlight.
				if (focused) {
					paintLine(oldLine, false);
					refreshLineHighlight();
				}
				if (lineListener != null) {
					lineListener.accept(line);
				}

				// Caret visibility is recomputed later on the UI thread, after the caret move has
				// been handled.
				UiThread.runLater(() -> updateCaretVisibility(),
						view);
			}
			if (caretListener != null && view.isFocusControl()) {
				int column = caretOffset - view.getOffsetAtLine(line);
				// Caret listeners get a stable line index; a negative index means the line has
				// none, so no notification is sent.
				int stableLine = getLineIndex(line);
				if (stableLine >= 0) {
					caretListener.caretMoved(stableLine, column, caretOffset);
				}
			}
			break;
		}
	}

	private void updateCaretVisibility() {
		boolean hasSelection = view.isTextSelected();
		boolean hasChanges;
		if (hasSelection) {
			hasChanges = true;
		} else {
			hasChanges = hasChangeAt(currentLine);
		}
		// The caret is shown only while text is selected or when the current line holds a change;
		// passing null hides it.
		view.setCaret(hasChanges ? caret : null);
	}

	void refreshLineHighlight() {
		// -1 clears the active line while unfocused.
		setActiveLine(focused ? currentLine : -1);
		paintLine(currentLine, focused);
	}

	private void paintLine(int line, boolean focused) {
		// Lines outside the text, such as a stale currentLine after the content shrinks, are
		// ignored.
		if (line < 0 || line >= view.getLineCount()) {
			return;
		}

		Color bg;
		if (focused) {
			// With current-line highlighting off, a focused line keeps whatever background it
			// already has.
			if (!colors.isCurrentLineHighlighted()) {
				return;
			} else {
				bg = colors.getCurrentLineColor();
			}
		} else {
			bg = getLineBackground(line);
		}
		view.setLineBackground(line, 1, bg);
	}
}
