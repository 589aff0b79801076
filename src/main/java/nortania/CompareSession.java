package nortania;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Deque;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CLabel;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.ScrollBar;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
	A two-way file compare: loads and diffs both files in the background, shows them in two panes joined by connector
	bands, and lets the user step through the changes, take them over, edit, save and reload.
*/
final class CompareSession implements TextSettingsTarget
{
	// Fields ----------------------------------------------------------------------------------------------------------
	final DisplayChangeListener2 displayChangeListener;
	final Runnable reloadAction = () -> load(true, true);
	final DialogOwner ownerShell;

	private final Runnable onClose;
	private final ProcessRunner runner;
	private final Contents model;
	private final DiffColors colors;
	private final EditorSettings editorSettings;
	private final TextSettings text;
	private OptionsBackend options;
	private final MergeTarget mergeTarget = new MergeTarget();
	private final DocumentState leftDocument = new DocumentState();
	private final DocumentState rightDocument = new DocumentState();
	private final Deque<TaskRunner> whenIdle = new ArrayDeque<>();
	private CompareSource leftSource = new CompareSource();
	private CompareSource rightSource = new CompareSource();
	private TextComparePane leftPane;
	private TextComparePane rightPane;
	private CompareSide leftSide;
	private CompareSide rightSide;
	private ConnectorPanel connector;
	private CLabel leftTitle;
	private CLabel rightTitle;
	@NotNull
	private List<SeqBlock> changes = List.of();
	/**	All blocks of the diff, the unchanged ones too, in row order: the nodes of the sides' line indexes.	*/
	private List<SeqBlock> blocks = List.of();
	private boolean active;
	private boolean updating;
	private boolean syncing;
	/**	The top pixel a pane was scrolled to by the other one (-1 none): its scroll event doesn't move that one back.	*/
	private final int[] echoTop = {-1, -1};
	private boolean leftFocused = true;
	private int version;
	private String status = "";
	private String[] loadedTexts;
	/**	The files' modification times when they were last read (null before).	*/
	private long[] readTimes;
	/**	Next (1) or Previous (-1) Change asked for after an edit, before the compare ran again (0 none).	*/
	private int pendingMove;

	// Constructor -----------------------------------------------------------------------------------------------------
	CompareSession(@NotNull AppSettings settings, @NotNull TextSettings text, @NotNull ProcessRunner runner, @NotNull Model model,
		@NotNull DisplayChangeListener2 displayChangeListener, @NotNull Runnable onClose, @NotNull DialogOwner owner)
	{
		this.runner = runner;
		this.model = new Contents(model);
		this.displayChangeListener = displayChangeListener;
		this.ownerShell = owner;
		colors = new DiffColors(text.getColorScheme());
		editorSettings = text.getEditorSettings();
		this.text = text;
		options = settings.getSettings();
		leftDocument.setChangeListener(displayChangeListener::displayChanged);
		rightDocument.setChangeListener(displayChangeListener::displayChanged);
		// an external tool ended: text typed meanwhile is saved or discarded first, as Reload asks, not lost in silence
		mergeTarget.setReloadAction(() ->
		{
			if (leftPane != null && !leftPane.getTextWidget().isDisposed())	// the window was not closed meanwhile
				promptSave(true, () -> promptSave(false, () ->
				{
					leftDocument.markClean();
					rightDocument.markClean();
					reloadAction.run();
				}));
		});
		mergeTarget.keepToFirstChange(false);
		this.onClose = onClose;
	}

	// Building --------------------------------------------------------------------------------------------------------
	@NotNull
	Control createControl(@NotNull Composite parent)
	{
		final Composite control = new Composite(parent, SWT.NONE);
		final GridLayout layout = new GridLayout(3, false);
		layout.marginWidth = layout.marginHeight = layout.horizontalSpacing = 0;
		control.setLayout(layout);
		leftTitle = new CLabel(control, SWT.NONE); // a long path is shortened in its middle, the file name kept
		leftTitle.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 2, 1));
		rightTitle = new CLabel(control, SWT.NONE);
		rightTitle.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
		leftPane = createPane(control, DiffSide.LEFT);
		connector = new ConnectorPanel(colors::getBorderColor, control);
		final GridData connectorData = new GridData(SWT.CENTER, SWT.FILL, false, true);
		connectorData.widthHint = 48;
		connector.setLayoutData(connectorData);
		rightPane = createPane(control, DiffSide.RIGHT);
		leftSide = new CompareSide(leftPane.getTextWidget(), DiffSide.LEFT, () -> blocks, this::segmentsAt, text -> takenOver(leftPane.getTextWidget(), text));
		rightSide = new CompareSide(rightPane.getTextWidget(), DiffSide.RIGHT, () -> blocks, this::segmentsAt, text -> takenOver(rightPane.getTextWidget(), text));
		connector.setViewports(new TextViewport(leftPane.getTextWidget()), new TextViewport(rightPane.getTextWidget()));
		connector.addButtonListener((leftData, rightData, fromLeft) -> takeOver((ChangeBlock) leftData, fromLeft));
		editorSettings.saveTo(this);
		parent.getShell().setData(TextSettingsTarget.class.getName(), this);
		showContents();
		leftPane.getTextWidget().setFocus(); // the window opens with the keys in the left pane, not on the tool bar
		return control;
	}

	/**	The text settings dialog of the panes; its changes are applied to them and kept.	*/
	@NotNull
	AbstractAction createTextSettingsAction(@NotNull DialogOwner owner)
	{
		// they are the Text Editors settings: every open compare and merge window follows, as after the Preferences
		final Runnable everyWindow = () -> com.miratra.nortania.NortaNiaApp.getInstance().getHistoryStore().getEntries().stream()
			.filter(entry -> entry.getWindow() instanceof PreferencesListener).forEach(entry -> ((PreferencesListener)entry.getWindow()).preferencesChanged());
		return SettingsPage.create(new TextSettingsTarget()
		{
			@Override
			public void setTabSize(int tabSize)
			{
				everyWindow.run();
			}

			@Override
			public void setShowLineNumbers(boolean show)
			{
			}

			@Override
			public void setWhitespaces(int whitespaces)
			{
				everyWindow.run();
			}
		}, editorSettings, BrowseMode.of(owner));
	}

	@Override
	public void setTabSize(int tabSize)
	{
		leftPane.setTabWidth(tabSize);
		rightPane.setTabWidth(tabSize);
	}

	@Override
	public void setShowLineNumbers(boolean show)
	{
		leftPane.setShowLineNumbers(show);
		rightPane.setShowLineNumbers(show);
	}

	@Override
	public void setWhitespaces(int whitespaces)
	{
		leftPane.setSpacing(whitespaces);
		rightPane.setSpacing(whitespaces);
	}

	private TextComparePane createPane(Composite parent, DiffSide side)
	{
		final TextComparePane pane = new TextComparePane(parent, colors, side, editorSettings, text.getFont(parent.getDisplay()));
		pane.getControl().setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
		final StyledText text = pane.getTextWidget();
		text.addListener(ScrollEvent.SCROLLED, e -> onScrolled(side));
		text.addListener(SWT.Modify, e -> onEdited(side));
		text.addListener(SWT.FocusIn, e -> leftFocused = side.isLeft());
		text.addListener(SWT.MouseDoubleClick, e -> expandFold(pane, text.getLineIndex(e.y)));
		((LineSpacingStyledText) text).setKeyAction(SWT.MOD1 | 'C', (control, e) -> {
			if (model.isEnabled() && control.getSelectionCount() > 0)
				UiThread.copyToClipboard(copiedText(pane));
			else
				control.copy();
			return true;
		});
		text.setMenu(createMenu(text, side));
		return pane;
	}

	/**	Shows the lines that a fold row of the compact display hides.	*/
	private void expandFold(TextComparePane pane, int row)
	{
		final SideLines lines = pane.diffData;
		if (lines != null && row < lines.getLineCount() && lines.getValue(row) instanceof BlockRange fold)
		{
			model.applyEdit(pane.side.isLeft() ? ViewSide.left : ViewSide.right, fold.from, fold.to); // the fold holds lines of its side
			showContents();
		}
	}

	/**	Returns the pane's selected text; a fold row of the compact display in it gives the lines it folds, as the file holds them (not an empty line).	*/
	private String copiedText(TextComparePane pane)
	{
		final StyledText text = pane.getTextWidget();
		final org.eclipse.swt.graphics.Point selection = text.getSelection();
		final FileContents files = model.getContents() instanceof FileComparison comparison ? comparison.getContents() : null;
		if (!(pane.diffData instanceof SideLines2 lines) || files == null || !model.isEnabled())
			return text.getSelectionText();
		final List<String> fileLines = (pane.side.isLeft() ? files.getLeft() : files.getRight()).getLineStore().asList();
		final StringBuilder copied = new StringBuilder();
		for (int row = text.getLineAtOffset(selection.x); row <= text.getLineAtOffset(selection.y); row++)
		{
			final int start = Math.max(selection.x, text.getOffsetAtLine(row));
			final int end = Math.min(selection.y, row + 1 < text.getLineCount() ? text.getOffsetAtLine(row + 1) : text.getCharCount());
			if (sideLineAt(pane, row) >= 0 || start == end && end < text.getCharCount())	// a fold row after the selection's end, or one the text ends with in it
				copied.append(text.getTextRange(start, end - start));
			else
				copied.append(String.join("", fileLines.subList(row > 0 ? sideLineAt(pane, row - 1) + 1 : 0, row + 1 < lines.getLineCount() ? sideLineAt(pane, row + 1) : fileLines.size())));
		}
		return copied.toString();
	}

	private Menu createMenu(StyledText control, DiffSide side)
	{
		final Menu menu = new Menu(control);
		menu.addListener(SWT.Show, e -> fillMenu(menu, control, side));
		// the Menu key opens it at the caret, inside the pane when the caret is scrolled out of view (Ctrl+Up/Down)
		control.addListener(SWT.MenuDetect, e -> {
			if (e.detail == SWT.MENU_KEYBOARD)
			{
				final org.eclipse.swt.graphics.Rectangle area = control.getDisplay().map(control, null, control.getClientArea());
				e.x = Math.clamp(e.x, area.x, area.x + area.width);
				e.y = Math.clamp(e.y, area.y, area.y + area.height);
			}
			else
			{
				// a right-click outside the selection puts the caret on the clicked line: the menu acts there, not on a caret scrolled away
				final org.eclipse.swt.graphics.Point point = control.toControl(e.x, e.y);
				final int line = control.getLineIndex(point.y);
				final int offset = control.getOffsetAtPoint(point) >= 0 ? control.getOffsetAtPoint(point) : control.getOffsetAtLine(line) + control.getLine(line).length();
				if (offset < control.getSelection().x || offset > control.getSelection().y)
					control.setSelection(offset);
			}
		});
		return menu;
	}

	/**	Fills the pane's context menu anew: the first-commit contributors for its caret line, then the session's items.	*/
	private void fillMenu(Menu menu, StyledText control, DiffSide side)
	{
		Arrays.stream(menu.getItems()).forEach(MenuItem::dispose);
		final CompareSide from = side.isLeft() ? leftSide : rightSide, to = side.isLeft() ? rightSide : leftSide;
		final MenuBuilder builder = new MenuBuilder();
		DiffActionMenuItems.addDiffMenuItems("Take Over Line", control.getLineAtOffset(control.getCaretOffset()), builder, from, to, null);
		MappedActionMenuItems.addDiffMenuItems("Take Over Selection", control.getLineAtOffset(control.getCaretOffset()), null, builder, from, to);
		if (from.isActive())
			new CopySelectionContributor()
			{
				@Override
				protected String getSelectionText()
				{
					return copiedText(side.isLeft() ? leftPane : rightPane);
				}
			}.createMenuItems(0, null, builder);
		final CompareItem item = new CompareItem();
		item.setPath(getLeftSource().getPath());
		final ExternalCompareOperation external = new ExternalCompareOperation(item, this, ownerShell);
		external.setName("Compare Externally");
		builder.add(external);
		builder.fill(menu);
		// greyed out where they can't act, as the contributors' items above: no change at the caret, nothing to save
		addItem(menu, side.isLeft() ? "Take Change Over to Right" : "Take Change Over to Left", ChangeLocation.of(SWT.MOD1 | SWT.ALT, side.isLeft() ? SWT.ARROW_RIGHT : SWT.ARROW_LEFT), () -> takeOver(side.isLeft()))
			.setEnabled(!blocks.isEmpty() && !changes.isEmpty() && (side.isLeft() ? leftPane : rightPane).getChangeAtCaret() != null);
		final int line = control.getLineAtOffset(control.getCaretOffset());	// a change before or after it, as selectChange looks for
		addItem(menu, "Previous Change", ChangeLocation.of(SWT.ALT, SWT.ARROW_UP), () -> selectChange(-1)).setEnabled(changes.stream().anyMatch(block -> block.getStart(side) < line));
		addItem(menu, "Next Change", ChangeLocation.of(SWT.ALT, SWT.ARROW_DOWN), () -> selectChange(1)).setEnabled(changes.stream().anyMatch(block -> block.getStart(side) > line));
		addItem(menu, model.isEnabled() ? "Show All Lines" : "Compact Display", null, () -> setCompact(!model.isEnabled()));
		new MenuItem(menu, SWT.SEPARATOR);
		addItem(menu, "Save", ChangeLocation.of(SWT.MOD1, 's'), () -> close(side.isLeft(), true, new TaskRunner())).setEnabled((side.isLeft() ? leftDocument : rightDocument).isModified());
	}

	private static MenuItem addItem(Menu menu, String text, ChangeLocation key, Runnable action)
	{
		final MenuItem item = new MenuItem(menu, SWT.PUSH);
		// the menu shows the key that runs the action, as the menu bar does
		item.setText(key == null ? text : text + "\t" + key.getLabel());
		item.addListener(SWT.Selection, e -> action.run());
		return item;
	}

	// Loading ---------------------------------------------------------------------------------------------------------
	void setSources(@NotNull CompareSource left, @NotNull CompareSource right)
	{
		leftSource = left;
		rightSource = right;
		leftDocument.markClean();
		rightDocument.markClean();
		load(true, false);
	}

	/**	Computes the compare again in the background: from the files, or from the texts of the panes.	*/
	private void load(boolean fromFiles, boolean force)
	{
		// the compact display shows only some lines: the texts of the last load are compared again; binary or too large files, whose
		// panes show a note, are read again (their notes were compared)
		load(fromFiles || leftPane == null || model.getContents() != null && model.getContents().isEmpty() ? null : model.isEnabled() ? loadedTexts : new String[] {leftPane.getTextWidget().getText(), rightPane.getTextWidget().getText()}, force);
	}

	/**	Compares the given texts, a side without one (or both if null) read from its file.	*/
	private void load(@Nullable String[] texts, boolean force)
	{
		final int thisVersion = ++version;
		loadedTexts = texts;
		if (texts == null)
			readTimes = fileTimes();
		runner.accept((progress, cancel) ->
		{
			model.load(texts, force, cancel);
			return owner -> showContents(thisVersion);
		});
	}

	/**	Reads the files again if another window (a merge's or a compare's Save, a synchronize) or program wrote one since; a side holding unsaved edits keeps them, the other side alone is read again.	*/
	void reloadIfWrittenElsewhere()
	{
		final long[] times = fileTimes();
		final int unedited = leftDocument.isModified() ? 1 : 0;
		if (readTimes != null && !Arrays.equals(readTimes, times) && !leftDocument.isModified() && !rightDocument.isModified())
			reloadAction.run();
		// an edit then made on that side and saved dropped the other window's save
		else if (readTimes != null && readTimes[unedited] != times[unedited] && leftDocument.isModified() != rightDocument.isModified())
		{
			readTimes[unedited] = times[unedited];
			final String[] texts = model.isEnabled() ? loadedTexts.clone() : new String[] {leftPane.getTextWidget().getText(), rightPane.getTextWidget().getText()};
			texts[unedited] = null;
			load(texts, true);
		}
	}

	private long[] fileTimes()
	{
		return new long[] {leftSource.getPath() != null ? PathUtils.getLastModified(leftSource.getPath()) : 0, rightSource.getPath() != null ? PathUtils.getLastModified(rightSource.getPath()) : 0};
	}

	private void showContents(int shownVersion)
	{
		// the compact display's rows change with the changes: each caret stays on its file line
		final int[] lines = model.isEnabled() && leftPane != null && !leftPane.getTextWidget().isDisposed() ? new int[] {caretLine(leftPane), caretLine(rightPane)} : null;
		if (shownVersion == version)
			showContents();
		if (shownVersion == version && pendingMove != 0)
			selectChange(pendingMove);
		if (lines != null && shownVersion == version)
		{
			keepCaretLine(leftPane, lines[0]);
			keepCaretLine(rightPane, lines[1]);
		}
	}

	/**	Returns the file line of the pane's caret: on a fold row the first line it folds.	*/
	private static int caretLine(TextComparePane pane)
	{
		final int row = pane.getTextWidget().getLineAtOffset(pane.getTextWidget().getCaretOffset());
		return pane.diffData != null && row < pane.diffData.getLineCount() && pane.diffData.getValue(row) instanceof BlockRange fold ? fold.from : sideLineAt(pane, row);
	}

	private static void keepCaretLine(TextComparePane pane, int line)
	{
		final int row = rowOf(pane, line);
		if (row >= 0)
			pane.getTextWidget().setCaretOffset(pane.getTextWidget().getOffsetAtLine(row));
	}

	/**	Returns the row of the pane that shows a file line, or the fold row holding it (-1 none).	*/
	private static int rowOf(TextComparePane pane, int line)
	{
		if (pane.diffData instanceof SideLines2 lines)
			return line >= 0 && line < lines.posToCompactIndex.length ? lines.posToCompactIndex[line] : -1;
		return line < pane.getTextWidget().getLineCount() ? line : -1;
	}

	private void showContents()
	{
		if (leftPane == null || leftPane.getTextWidget().isDisposed())
			return;
		final SyncPanel contents = model.getContents();
		final FileContents files = contents instanceof FileComparison comparison ? comparison.getContents() : null;
		updating = true;
		try
		{
			leftPane.show(contents != null ? contents.getLines(DiffSide.LEFT) : null, contents != null ? contents.getSideInfo(DiffSide.LEFT) : null,
				files != null && files.leftEnabled && leftSource.getPath() != null && !model.isEnabled());
			rightPane.show(contents != null ? contents.getLines(DiffSide.RIGHT) : null, contents != null ? contents.getSideInfo(DiffSide.RIGHT) : null,
				files != null && files.rightEnabled && rightSource.getPath() != null && !model.isEnabled());
		}
		finally
		{
			updating = false;
		}
		changes = contents != null ? List.copyOf((List<SeqBlock>) contents.getDiffs(true)) : List.of();
		blocks = contents != null ? List.copyOf((List<SeqBlock>) contents.getDiffs(false)) : List.of();
		final CompareSource failed = files == null ? null : missing(files.getLeft(), leftSource) ? leftSource : missing(files.getRight(), rightSource) ? rightSource : null;
		status = contents == null ? "" : contents.isEmpty() ? "Binary, too large or unreadable: compared by content only"
			: failed != null ? "File doesn't exist or can't be read: " + (failed.getPath() != null ? failed.getPath() : "<none>")
			: changes.isEmpty() ? "Files are identical" : changes.size() + (changes.size() == 1 ? " change" : " changes");
		final StringBuilder notes = new StringBuilder();
		if (contents != null)
			contents.appendTo(notes);
		final String leftEncoding = String.valueOf(leftSource.getEncoding());
		final String rightEncoding = String.valueOf(rightSource.getEncoding());
		mergeTarget.showStatus(notes.toString().trim(), leftEncoding.equals(rightEncoding) ? leftEncoding : leftEncoding + " vs. " + rightEncoding);
		leftTitle.setText(describe(leftSource, leftDocument));
		rightTitle.setText(describe(rightSource, rightDocument));
		updateBands();
		onScrolled(leftFocused ? DiffSide.LEFT : DiffSide.RIGHT); // the panes line up again after an edit
		if (contents != null && mergeTarget.getKeep() == MergeTarget.Keep.FIRST_CHANGE)
		{
			mergeTarget.keepPreserve(); // opened at the first change; a later compare keeps the place
			if (!changes.isEmpty() && changes.get(0).getStart(leftFocused ? DiffSide.LEFT : DiffSide.RIGHT) > 0)
				selectChange(1);
		}
		displayChangeListener.displayChanged();
	}

	/**	Shows only the changes with their context lines, the unchanged runs between them folded ({@code compact}), or all lines.	*/
	void setCompact(boolean compact)
	{
		final TextComparePane pane = leftFocused ? leftPane : rightPane;
		final int line = caretLine(pane);
		if (compact && !model.isEnabled() && (leftDocument.isModified() || rightDocument.isModified()))
			loadedTexts = new String[] {leftPane.getTextWidget().getText(), rightPane.getTextWidget().getText()}; // an edit not compared yet is compared from these
		model.setEnabled(compact);
		(pane == leftPane ? rightPane : leftPane).getTextWidget().setTopPixel(0); // the other pane's rows change too: it is lined up with this one anew
		showContents();
		// The caret stays on its file line, in view; a line now folded puts it on its fold row.
		final int row = rowOf(pane, line);
		if (row >= 0)
			pane.scrollToLine(row, 0, null, null);
	}

	/**	Returns the file line that a row of the pane shows (-1 for a fold row).	*/
	private static int sideLineAt(TextComparePane pane, int row)
	{
		return !(pane.diffData instanceof AbstractLineMap map) || row >= map.getLineCount() ? row : pane.side.isLeft() ? map.leftLineAt(row) : map.rightLineAt(row);
	}

	private static boolean missing(TextLines lines, CompareSource source)
	{
		return lines.isFailed() || source.getPath() != null && !java.nio.file.Files.exists(source.getPath());
	}

	private static String describe(CompareSource source, DocumentState document)
	{
		return (document.isModified() ? "*" : "") + (source.getPath() != null ? PathMatcher.toLabelText(PathMatcher.toDisplayText(source.getPath().toString())) : "<none>");	// one line; an '&' of the path is no mnemonic
	}

	private void updateBands()
	{
		final List<DiffBand> bands = new ArrayList<>();
		final boolean leftEditable = leftPane.getTextWidget().getEditable();
		final boolean rightEditable = rightPane.getTextWidget().getEditable();
		for (SeqBlock block : changes)
		{
			final boolean added = block.getType() == ChangeType.added;
			final boolean removed = block.getType() == ChangeType.removed;
			bands.add(new DiffBand(added ? colors.getAddedLightColor() : removed ? colors.getRemovedLightColor() : colors.getModifiedLightColor(),
				added ? colors.getAddedColor() : removed ? colors.getRemovedColor() : colors.getModifiedColor(),
				new DiffRange(rightEditable, false, block.getStart(DiffSide.LEFT), block.getEnd(DiffSide.LEFT), block),
				new DiffRange(leftEditable, false, block.getStart(DiffSide.RIGHT), block.getEnd(DiffSide.RIGHT), block)));
		}
		connector.setBands(bands);
	}

	// Editing ---------------------------------------------------------------------------------------------------------
	private void onEdited(DiffSide side)
	{
		if (updating)
			return;
		(side.isLeft() ? leftDocument : rightDocument).setModified(true);
		blocks = List.of(); // the lines moved: no change is taken over at its old lines before the compare runs again
		final int thisVersion = ++version;
		leftPane.getTextWidget().getDisplay().timerExec(400, () ->
		{
			if (thisVersion == version && !leftPane.getTextWidget().isDisposed())
				load(false, true);
		});
	}

	/**	Takes the change at the caret of the focused pane over from the left side ({@code fromLeft}) or the right side.	*/
	void takeOver(boolean fromLeft)
	{
		if (model.isEnabled())
			setCompact(false); // the compact display is read-only: the change is taken over with all lines shown, as Save does
		final ChangeBlock change = (leftFocused ? leftPane : rightPane).getChangeAtCaret();
		if (change != null)
			takeOver(change, fromLeft);
	}

	/**	Replaces the lines of {@code change} on the other side with those of its source side.	*/
	void takeOver(@NotNull ChangeBlock change, boolean fromLeft)
	{
		final DiffSide from = fromLeft ? DiffSide.LEFT : DiffSide.RIGHT;
		final StyledText source = (fromLeft ? leftPane : rightPane).getTextWidget();
		final StyledText target = (fromLeft ? rightPane : leftPane).getTextWidget();
		if (!target.getEditable() || changes.isEmpty() || blocks.isEmpty())
			return;
		String text = takenOver(target, source.getTextRange(offsetOf(source, change.getStart(from)), offsetOf(source, change.getEnd(from)) - offsetOf(source, change.getStart(from))));
		int start = offsetOf(target, change.getStart(from.opposite()));
		final int end = offsetOf(target, change.getEnd(from.opposite()));
		// the source ends without a line break, or its empty last row lines up above the change: so does the target (its empty last row stayed, the file only marked modified)
		if (text.isEmpty() && end == target.getCharCount() && start > 0 && (!Encoding.endsWithLineBreak(source.getText()) || change.getStart(from) >= source.getLineCount()) && Encoding.endsWithLineBreak(target.getText(0, start - 1)))
			start = target.getOffsetAtLine(target.getLineAtOffset(start - 1)) + target.getLine(target.getLineAtOffset(start - 1)).length(); // its last line break alone, not an empty line's before it
		else if (end == target.getCharCount() && start == end && start > 0 && !Encoding.endsWithLineBreak(target.getText()))
			text = target.getLineDelimiter() + LineBreaks.stripLineEnd(text);
		else if (!text.isEmpty() && end < target.getCharCount() && !Encoding.endsWithLineBreak(text))
			text += target.getLineDelimiter();
		target.replaceTextRange(start, end - start, text);
		target.setCaretOffset(Math.min(start, target.getCharCount()));
	}

	/**	Returns a text taken over into {@code target}: with the target's line endings while line-ending changes don't count.	*/
	private String takenOver(StyledText target, String text)
	{
		return new CompareSettings(options.getChild("compare")).isDetectLineEndings() ? text : text.replaceAll("\r\n|\r|\n", target.getLineDelimiter());
	}

	/**	Returns the intra-line changes of a row of {@code side} as its pane shows them, or null.	*/
	@Nullable
	private List<LineChange> segmentsAt(DiffSide side, int row)
	{
		final SideLines lines = getPane(side.isLeft()).diffData;
		return lines != null && row < lines.getLineCount() ? lines.getSegments(row) : null;
	}

	private static int offsetOf(StyledText text, int line)
	{
		return line < text.getLineCount() ? text.getOffsetAtLine(line) : text.getCharCount();
	}

	// Navigation ------------------------------------------------------------------------------------------------------
	/**	Moves both panes to the next ({@code 1}) or previous ({@code -1}) change after or before the caret.	*/
	void selectChange(int direction)
	{
		// the lines moved by an edit: the changes' lines are those before it, the move waits for the compare
		pendingMove = blocks.isEmpty() && !changes.isEmpty() ? direction : 0;
		if (pendingMove != 0)
			return;
		final DiffSide side = leftFocused ? DiffSide.LEFT : DiffSide.RIGHT;
		final TextComparePane pane = leftFocused ? leftPane : rightPane;
		final int caretLine = pane.getTextWidget().getLineAtOffset(pane.getTextWidget().getCaretOffset());
		SeqBlock target = null;
		for (SeqBlock block : changes)
		{
			if (direction > 0 && block.getStart(side) > caretLine && target == null)
				target = block;
			if (direction < 0 && block.getStart(side) < caretLine)
				target = block;
		}
		if (target == null)
			return;
		syncing = true;
		try
		{
			// the change's part of a long line is scrolled into view (changes.scrollHorizontally)
			leftPane.scrollToLine(Math.min(target.getStart(DiffSide.LEFT), leftPane.getTextWidget().getLineCount() - 1), null, null, segmentsAt(DiffSide.LEFT, target.getStart(DiffSide.LEFT)));
			rightPane.scrollToLine(Math.min(target.getStart(DiffSide.RIGHT), rightPane.getTextWidget().getLineCount() - 1), null, null, segmentsAt(DiffSide.RIGHT, target.getStart(DiffSide.RIGHT)));
		}
		finally
		{
			syncing = false;
		}
		pane.getTextWidget().setFocus();
		connector.redraw();
	}

	private void onScrolled(DiffSide side)
	{
		if (!syncing)
		{
			syncing = true;
			try
			{
				final StyledText text = (side.isLeft() ? leftPane : rightPane).getTextWidget();
				final StyledText other = (side.isLeft() ? rightPane : leftPane).getTextWidget();
				// The part of the top line scrolled away in one pane is scrolled away in the other too.
				int top = other.getLinePixel(mapLine(text.getTopIndex(), side)) + other.getTopPixel() - text.getLinePixel(text.getTopIndex());
				// A pane held at its end by its shorter text doesn't pull the other one back up (lines added at the end stay in view).
				final ScrollBar bar = text.getVerticalBar();
				// A pane scrolled to its end takes the other to its end too when less than a screenful is left there (lines changed at the end come into view).
				final ScrollBar otherBar = other.getVerticalBar();
				if (text.getTopPixel() > 0 && bar != null && otherBar != null && bar.getSelection() + bar.getThumb() >= bar.getMaximum()
					&& otherBar.getMaximum() - otherBar.getThumb() - top < otherBar.getThumb())
					top = Math.max(top, otherBar.getMaximum() - otherBar.getThumb());
				if (text.getTopPixel() == echoTop[side.isLeft() ? 0 : 1])
					echoTop[side.isLeft() ? 0 : 1] = -1; // a pane scrolled inside lines the other lacks stays there
				else if (top > other.getTopPixel() || bar == null || bar.getSelection() + bar.getThumb() < bar.getMaximum())
				{
					final int before = other.getTopPixel();
					other.setTopPixel(top);
					if (other.getTopPixel() != before)
						echoTop[side.isLeft() ? 1 : 0] = other.getTopPixel();
				}
			}
			finally
			{
				syncing = false;
			}
		}
		connector.redraw();
	}

	/**	Maps a line of {@code side} to the line of the other side that lines up with it.	*/
	private int mapLine(int line, DiffSide side)
	{
		int mapped = line;
		for (SeqBlock block : changes)
		{
			if (block.getStart(side) > line || block.getStart(side) == line && block.getEnd(side) == line)
				break;
			mapped = line < block.getEnd(side)
				? block.getStart(side.opposite()) + Math.min(line - block.getStart(side), Math.max(0, block.getLineCount(side.opposite()) - 1))
				: line - block.getEnd(side) + block.getEnd(side.opposite());
		}
		return mapped;
	}

	// Saving and closing ----------------------------------------------------------------------------------------------
	/**	Saves the left ({@code left}) or right side when {@code save} and it is modified, then runs {@code next}.	*/
	void close(boolean left, boolean save, @NotNull TaskRunner next)
	{
		final DocumentState document = left ? leftDocument : rightDocument;
		if (!save || !document.isModified())
		{
			next.run();
			return;
		}
		if (model.isEnabled())
			setCompact(false);
		final String text = (left ? leftPane : rightPane).getTextWidget().getText();
		(left ? leftSource : rightSource).write(Arrays.asList(text.split("(?<=\n)|(?<=\r)(?!\n)")), ownerShell, new Callback2()
		{
			@Override
			public void run()
			{
				document.markSaved();
				readTimes[left ? 0 : 1] = fileTimes()[left ? 0 : 1];	// its own save is no change of another window (the other side's still counts)
				// the same file on the unedited other side is read again: it showed the text from before the save
				final Path other = (left ? rightSource : leftSource).getPath();
				final boolean same = other != null && java.nio.file.Files.exists(other) && FileUtil.isSameFile(other, (left ? leftSource : rightSource).getPath(), LoggerFactory.getLogger("nortania.fileCompare"));
				load(same && !(left ? rightDocument : leftDocument).isModified(), true); // an edit not yet compared stays in the pane
				next.run();
			}

			@Override
			public void cancel()
			{
				next.cancel();
			}
		}, text.chars().anyMatch(c -> c > 0x7F) ? (left ? rightSource : leftSource).getPath() : null); // an ASCII file takes the other side's charset for its taken accents: Shift_JIS text was written as UTF-8 of its Windows-1252 reading
	}

	/**	Asks to save each modified side, then runs {@code disposer}; cancelling a prompt keeps the window.	*/
	void requestClose(@NotNull Runnable disposer)
	{
		promptSave(true, () -> promptSave(false, () ->
		{
			onClose.run();
			disposer.run();
		}));
	}

	void promptSave(boolean left, Runnable next)
	{
		if (!(left ? leftDocument : rightDocument).isModified())
		{
			next.run();
			return;
		}
		new SaveBeforeCloseBase(this, left)
		{
			@Override
			protected void onSave()
			{
				next.run();
			}
		}.showPrompt();
	}

	// State -----------------------------------------------------------------------------------------------------------
	void setActive(boolean active)
	{
		this.active = active;
		displayChangeListener.displayChanged(); // the status bar tells that a compare runs
	}

	/**	Paused: no compare is running; runs what waited for that.	*/
	void setPaused(boolean paused)
	{
		while (paused && !active && !whenIdle.isEmpty())
			whenIdle.removeLast().run();
	}

	boolean isBusy()
	{
		return active || runner.isWorking();
	}

	/**	Runs {@code callback} now, or once the running compare is done.	*/
	void runWithCallback(@NotNull TaskRunner callback)
	{
		if (isBusy())
			whenIdle.addFirst(callback);
		else
			callback.run();
	}

	void applyPreferences()
	{
		if (leftPane != null)
		{
			editorSettings.saveTo(this);
			final DiffColors current = new DiffColors(text.getColorScheme());
			colors.setHighlightCurrentLine(current.isHighlightCurrentLine());
			Annotation.ALL.forEach(annotation -> colors.setColor(annotation, current.getColor(annotation)));
			final Font old = leftPane.getTextWidget().getFont();
			final Font font = text.getFont(leftPane.getTextWidget().getDisplay());
			leftPane.setFont(font);
			rightPane.setFont(font);
			if (font != old)
				old.dispose();
		}
		load(false, true);
	}

	/**	Sets the settings node whose compare options (the Compare page of the preferences) every load reads.	*/
	void setOptions(@NotNull OptionsBackend options)
	{
		this.options = options;
	}

	@NotNull
	MergeTarget getMergeTarget()
	{
		return mergeTarget;
	}

	String getStatus()
	{
		return status;
	}

	DocumentState getLeftDocument()
	{
		return leftDocument;
	}

	DocumentState getRightDocument()
	{
		return rightDocument;
	}

	CompareSource getLeftSource()
	{
		return leftSource;
	}

	CompareSource getRightSource()
	{
		return rightSource;
	}

	TextComparePane getPane(boolean left)
	{
		return left ? leftPane : rightPane;
	}

	// Inner classes ---------------------------------------------------------------------------------------------------
	/**	The diff model of the session: reads both sides from their files or from given texts.	*/
	private final class Contents extends DiffContentsModel
	{
		private final TextPredicate textPredicate = new TextPredicate(0x80000);
		/**	The line separator of a side whose text has none yet (empty, or one line): that of the platform.	*/
		private static final Encoding PLATFORM_LINES = Encoding.detect(List.of(System.lineSeparator()), null);

		Contents(Model model)
		{
			super(List.of(), model, ThreadChecker.SWT);
		}

		void load(@Nullable String[] texts, boolean force, CancelCheck cancel) throws ReadException
		{
			final CompareSource left = leftSource;
			final CompareSource right = rightSource;
			updateContents((ContentsReader) loadFully -> createContents(textPredicate, codec(left, texts != null ? texts[0] : null), codec(right, texts != null ? texts[1] : null), null, null,
				source(left.getPath(), texts != null ? texts[0] : null), source(right.getPath(), texts != null ? texts[1] : null),
				null, null, PLATFORM_LINES, PLATFORM_LINES, true, true, cancel, (l, r, le, re, reason, lt, rt, ls, rs, lEnc, rEnc, lOver, rOver, full) ->
					new Files2(l, r, le, re, reason, ls, rs, lEnc, rEnc, full, left.getPath(), right.getPath()), texts != null),
				Settings.EMPTY, new CompareSettings(options.getChild("compare")).toConfig(), texts != null, force, cancel);
		}

		private static ReaderFactory codec(CompareSource source, @Nullable String text)
		{
			return text != null ? new Codec(StandardCharsets.UTF_8) : source.getEncoding().toCodec();
		}

		@Nullable
		private static ContentSource source(@Nullable Path path, @Nullable String text)
		{
			// a file missing on its side (one-sided in a directory compare) reads as empty: a take-over and save create it
			if (text != null || path != null && !java.nio.file.Files.exists(path))
				return consumer -> consumer.consume(new ByteArrayInputStream((text != null ? text : "").getBytes(StandardCharsets.UTF_8)));
			return path != null ? normalizeOptions(ContentSource.of(path)) : null;
		}
	}

	/**	The two files of a session, for the diff model.	*/
	private static final class Files2 extends FileContents
	{
		private final Path leftPath;
		private final Path rightPath;

		Files2(TextLines left, TextLines right, boolean leftEditable, boolean rightEditable, String reason, SourceRef leftSource,
			SourceRef rightSource, Encoding leftLines, Encoding rightLines, boolean textual, Path leftPath, Path rightPath)
		{
			super(left, right, leftEditable, rightEditable, reason, null, null, leftSource, rightSource, leftLines, rightLines, textual,
				StandardCharsets.UTF_8, StandardCharsets.UTF_8);
			this.leftPath = leftPath;
			this.rightPath = rightPath;
		}

		@Override
		protected Object identity()
		{
			return Arrays.asList(leftPath, rightPath);
		}

		@Override
		protected boolean matches(FileContents other)
		{
			return identity().equals(other.identity());
		}

		@Override
		protected String getFingerprint()
		{
			return String.valueOf(identity());
		}

		@Override
		protected String getLabel()
		{
			return rightPath != null ? rightPath.getFileName().toString() : "";
		}

		@Override
		protected String getPath()
		{
			return leftPath != null ? leftPath.getFileName().toString() : null;
		}
	}
}
