package nortania;

import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
	The pane of one side of a file compare: the side's text (editable where the file allows), change backgrounds and
	borders, intra-line and syntax colours, and a line-number gutter.
*/
final class TextComparePane extends DiffTextView
{
	// Fields ----------------------------------------------------------------------------------------------------------
	/**	Longer lines (a minified file's) stay without syntax colours: SWT lays a line out in time growing with its length times its colour runs (an 89 KB line of jquery.min.js froze the window for minutes).	*/
	private static final int MAX_COLOURED_LINE = 10_000;
	@Nullable
	SideLines diffData;
	@NotNull
	final DiffSide side;
	private final DiffColorScheme scheme;
	private final LineNumberBar gutter;
	private final MetaRowSource metaRows;
	@Nullable
	private Highlight2 highlight;
	private int activeLine = -1;

	// Constructor -----------------------------------------------------------------------------------------------------
	TextComparePane(@NotNull Composite parent, @NotNull DiffColors colors, @NotNull DiffSide side, @NotNull EditorSettings settings, @NotNull Font font)
	{
		super(holder(parent), colors, new SettingsProxy()
		{
			@Override
			public Font getFont()
			{
				return null;
			}

			@Override
			public int getTabSize()
			{
				return settings.getTabSize();
			}
		});
		this.side = side;
		scheme = new DiffColorScheme(this);
		view.addListener(SWT.Dispose, e -> view.getFont().dispose());
		setFont(font);
		final ScrollEvent editor = new ScrollEvent(view, new PaneColors(), new TextRunsAdapter(this)
		{
			@Override
			protected Annotation[] getTextRuns(int line)
			{
				final SideLines lines = diffData;
				if (highlight != null && lines != null && lines.getType(line) == ContentType.text && highlight.getAnnotations(lines)[line].length <= MAX_COLOURED_LINE)
					return highlight.getAnnotations(lines)[line];
				return super.getTextRuns(line);
			}
		});
		gutter = new LineNumberBar(view.getParent(), editor);
		gutter.moveAbove(view);
		gutter.setProvider(new DefaultLineNumbers()
		{
			/**	The file's line number of a row (compact display folds rows), none for a fold row.	*/
			@NotNull
			@Override
			public String formatLineNumber(int line)
			{
				if (!(diffData instanceof AbstractLineMap map) || line >= map.getLineCount())
					return super.formatLineNumber(line);
				final int sideLine = side.isLeft() ? map.leftLineAt(line) : map.rightLineAt(line);
				return sideLine < 0 ? "" : super.formatLineNumber(sideLine);
			}

			@NotNull
			@Override
			public String formatPreviousLine(int line)
			{
				return diffData instanceof AbstractLineMap map ? super.formatLineNumber(map.lineIndexer.getSideLineCount(side)) : super.formatPreviousLine(line);
			}
		});
		gutter.setLayoutData(new GridData(SWT.FILL, SWT.FILL, false, true));
		view.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
		StyledTextPainter.install(editor, colors::getColor);
		view.addListener(ScrollEvent.SCROLLED, e -> gutter.redraw());
		metaRows = new MetaRowSource(this, view, colors, new KeyRegistry() {}, new ViewSync() {}, new DefaultViewOptions());
		view.addListener(SWT.Verify, e -> diffData = null);
		view.addListener(SWT.Modify, e -> gutter.redraw());
		MoveLineAction.install(view);
		SmartEnterAction.install(view, settings);
		HungryBackspaceAction.install(view, settings);
		ExpandSelectionAction.install(view);
		ScrollByLineAction.install(view);
	}

	private static Composite holder(Composite parent)
	{
		final Composite holder = new Composite(parent, SWT.NONE);
		final GridLayout layout = new GridLayout(2, false);
		layout.marginWidth = layout.marginHeight = layout.horizontalSpacing = 0;
		holder.setLayout(layout);
		return holder;
	}

	// Behaviour -------------------------------------------------------------------------------------------------------
	/**	Returns the control holding gutter and text.	*/
	Composite getControl()
	{
		return view.getParent();
	}

	/**	Shows {@code lines} (null: nothing), syntax-coloured by {@code highlight}; keeps caret and scroll position. An edit drops the lines until the next show.	*/
	void show(@Nullable SideLines lines, @Nullable Highlight2 highlight, boolean editable)
	{
		this.highlight = highlight;
		final int caret = view.getCaretOffset();
		final int top = view.getTopPixel();
		if (lines == null)
			view.setText("");
		else if (!view.getText().equals(lines.getName()))
			setContent(lines);
		diffData = lines;
		metaRows.setSide(lines);
		view.setEditable(editable);
		setBackgroundMode(editable);
		if (!java.util.Objects.equals(colors.getForegroundText(), view.getForeground()))	// the same colour again laid out every line again too
			view.setForeground(colors.getForegroundText());
		// the gutter is not coloured by the theme ("own"): it takes the Gutter colours of the Text Editors page, anew at each show
		gutter.setForeground(colors.getForegroundGutter());
		gutter.setBackground(colors.getBackgroundGutter());
		for (int line = 0; line < view.getLineCount(); line++)
			view.setLineBackground(line, 1, getLineBackground(line));
		final int offset = Math.min(caret, view.getCharCount());
		// a file whose line endings changed to CRLF on disk: the old offset may fall between its '\r' and '\n'; the caret goes to the next line's start
		view.setCaretOffset(offset > view.getOffsetAtLine(view.getLineAtOffset(offset)) + view.getLine(view.getLineAtOffset(offset)).length() ? offset + 1 : offset);
		refreshLineHighlight(); // the caret line keeps 'Highlight current line' over the backgrounds set above
		view.setTopPixel(top);
		gutter.measure();
		((GridData) gutter.getLayoutData()).widthHint = gutter.getWidth();
		getControl().layout(true);
		// SWT keeps the lines near the view laid out with the colours they had (up to 300 from the line above the top): once
		// scrolled to, those out of view showed them (grey as a comment removed above them); they are laid out anew
		final int first = Math.max(0, view.getTopIndex() - 1), last = Math.min(view.getLineCount() - 1, first + 300);
		view.redrawRange(view.getOffsetAtLine(first), view.getOffsetAtLine(last) - view.getOffsetAtLine(first), false);
		view.redraw();
		gutter.redraw();
	}

	/**	Shows or hides the line-number gutter.	*/
	void setShowLineNumbers(boolean show)
	{
		gutter.setVisible(show);
		((GridData) gutter.getLayoutData()).exclude = !show;
		getControl().layout(true);
	}

	/**	Returns the change at the caret line, or null.	*/
	@Nullable
	ChangeBlock getChangeAtCaret()
	{
		final SideLines lines = diffData;
		// whole lines selected (a click on a line number, Shift+Down) leave the caret on the line after them: their last line counts
		final int caret = view.getCaretOffset();
		final int line = view.getLineAtOffset(caret) - (view.getSelectionCount() > 0 && caret == view.getSelection().y && caret == view.getOffsetAtLine(view.getLineAtOffset(caret)) ? 1 : 0);
		if (lines == null)
			return null;
		// a change empty on this side lies between the caret line and the one before or after it
		final ChangeBlock change = lines.getChange(line, Placement2.at);
		return change != null ? change : lines.getChange(line, Placement2.before) != null ? lines.getChange(line, Placement2.before) : lines.getChange(line, Placement2.after);
	}

	@Override
	protected void setActiveLine(int line)
	{
		activeLine = line;
		gutter.redraw();
	}

	@Override
	@Nullable
	protected Color getLineBackground(int line)
	{
		final SideLines lines = diffData;
		final ChangeBlock change = lines != null && line < lines.getLineCount() ? lines.getChange(line, Placement2.at) : null;
		if (change == null || change.getStart(side) >= change.getEnd(side))
			return null;
		return change.getType() == ChangeType.added ? colors.getAddedLightColor()
			: change.getType() == ChangeType.removed ? colors.getRemovedLightColor() : colors.getModifiedLightColor();
	}

	@Override
	protected int getLineIndex(int line)
	{
		return line;
	}

	@Override
	protected boolean hasChangeAt(int line)
	{
		return view.getEditable() || getLineBackground(line) != null;
	}

	// Inner classes ---------------------------------------------------------------------------------------------------
	/**	The pane's colours for its gutter and painter, taken from its {@link DiffColorScheme}.	*/
	private final class PaneColors implements ColorProvider
	{
		@Override
		public Object getLineData(int line, LineState state)
		{
			return diffData != null ? diffData.getData(line) : null;
		}

		@Override
		public Color getLineColor(int line, LineState state)
		{
			return scheme.getLineColor(line);
		}

		@Override
		public Color getCellColor(int line, LineState state, boolean selected, boolean focused, boolean highlighted)
		{
			return getLineBackground(line);
		}

		@Override
		public Color getDefaultBackground()
		{
			return colors.getBackgroundCurrentLine();
		}

		@Override
		public Color getBackground(int line, LineState state, boolean caret)
		{
			return scheme.getBeforeColor(line, caret);
		}

		@Override
		public Color getForeground(int line, LineState state, boolean caret)
		{
			return scheme.getAfterColor(line, caret);
		}

		@Override
		public Color getDefaultForeground()
		{
			return scheme.getFillerColor();
		}

		@Override
		public Color getSelectionBackground()
		{
			return view.getSelectionBackground();
		}

		@Override
		public Color getSelectionForeground()
		{
			return scheme.getBorderColor();
		}

		@Override
		public Color getHeaderBackground()
		{
			return colors.getBackgroundGutter();
		}

		@Override
		public Color getColor(boolean editable)
		{
			return scheme.getBackgroundColor(editable);
		}

		@Override
		public List getAnnotations(int line, LineState state)
		{
			return scheme.getDiffSegments(line);
		}

		@Override
		public void refresh()
		{
			view.redraw();
		}

		@Override
		public boolean isEnabled()
		{
			return scheme.supportsDiffRanges();
		}

		@Override
		public String getTooltip(LineSpacingStyledText text, int line, boolean flag)
		{
			return scheme.getLabel(text, line, activeLine == line);
		}
	}
}
