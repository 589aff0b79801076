package nortania;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.function.BooleanSupplier;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.graphics.FontData;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
	The file compare window's session, joined as FileCompareWindow joins it (a ProcessRunner for the background work,
	results applied on the UI thread): two files show their differences; a change is taken over and saved.
*/
class CompareWindowTest
{
	@TempDir
	Path dir;

	private final Display display = Display.getDefault();
	private final Shell shell = new Shell(display);
	private final FileSystemAccess text = new FileSystemAccess(OptionsBackend.createDetached());
	private final EditorSettings editor = new EditorSettings(OptionsBackend.createDetached());
	private CompareSession session;

	@AfterEach
	void tearDown()
	{
		shell.dispose();
	}

	@Test
	void changedFilesShowTheirDifferences() throws Exception
	{
		open(write("a.java", "class A\n{\n\tint x;\n}\n"), write("b.java", "class A\n{\n\tint y;\n\tint z;\n}\n"));
		assertEquals("1 change", session.getStatus());
		final TextComparePane right = session.getPane(false);
		assertEquals("class A\n{\n\tint y;\n\tint z;\n}\n", right.getTextWidget().getText());
		assertNotNull(right.getLineBackground(2));
		assertNotNull(right.getLineBackground(3));
		assertEquals(null, right.getLineBackground(0));
	}

	/**	Reload after the file's line endings turned CRLF on disk: the caret's old offset fell inside a '\r\n' (an exception, the panes half shown).	*/
	@Test
	void reloadAfterLineEndingsChangedKeepsTheCaretsLine() throws Exception
	{
		open(write("c1.txt", "a\nb\n"), write("c2.txt", "a\nc\n"));
		session.getPane(true).getTextWidget().setCaretOffset(2);
		write("c1.txt", "a\r\nb\r\n");
		session.reloadAction.run();
		waitFor(() -> session.getPane(true).getTextWidget().getText().startsWith("a\r\n") && !session.isBusy());
		assertEquals(3, session.getPane(true).getTextWidget().getCaretOffset());
	}

	@Test
	void preferencesApplyWhitespaceToOpenPanes() throws Exception
	{
		open(write("w1.txt", "a\tb\n"), write("w2.txt", "a b\n"));
		editor.setWhitespaces(1);
		session.applyPreferences();
		assertEquals(1, session.getPane(true).getSpacing());
	}

	/**	'Trailing, in selection and changed blocks' marks the spaces of a selection in an unchanged line.	*/
	@Test
	void whitespaceInTheSelectionIsMarked() throws Exception
	{
		open(write("s1.txt", "a b c\nx\n"), write("s2.txt", "a b c\ny\n"));
		final StyledText view = session.getPane(true).getTextWidget();
		view.setSelection(0, 5);
		final byte[] unmarked = paint(view);
		session.getPane(true).setSpacing(2);
		assertFalse(java.util.Arrays.equals(unmarked, paint(view)));
	}

	/**	'All' marks a wide (ideographic) space as it marks a space.	*/
	@Test
	void wideSpaceIsMarked() throws Exception
	{
		open(write("u1.txt", "a\u3000b\n"), write("u2.txt", "a\u3000b\n"));
		final StyledText view = session.getPane(true).getTextWidget();
		final byte[] unmarked = paint(view);
		session.getPane(true).setSpacing(1);
		assertFalse(java.util.Arrays.equals(unmarked, paint(view)));
	}

	/**	'All' marks a no-break space (U+00A0), which Ignore whitespace ignores: it was left unmarked.	*/
	@Test
	void noBreakSpaceIsMarked() throws Exception
	{
		open(write("n1.txt", "a\u00a0b\n"), write("n2.txt", "a\u00a0b\n"));
		final StyledText view = session.getPane(true).getTextWidget();
		final byte[] unmarked = paint(view);
		session.getPane(true).setSpacing(1);
		assertFalse(java.util.Arrays.equals(unmarked, paint(view)));
	}

	/**	'All' marks the spaces between right-to-left words (Hebrew): none was marked.	*/
	@Test
	void spacesBetweenRightToLeftWordsAreMarked() throws Exception
	{
		open(write("h1.txt", "\u05e9\u05dc\u05d5\u05dd \u05e2\u05d5\u05dc\u05dd\n"), write("h2.txt", "\u05e9\u05dc\u05d5\u05dd \u05e2\u05d5\u05dc\u05dd\n"));
		final StyledText view = session.getPane(true).getTextWidget();
		final byte[] unmarked = paint(view);
		session.getPane(true).setSpacing(1);
		assertFalse(java.util.Arrays.equals(unmarked, paint(view)));
	}

	/**	A zero-width space added is marked where it stands, as the place it is missing from on the other side: nothing showed.	*/
	@Test
	void zeroWidthSpaceAddedIsMarked() throws Exception
	{
		open(write("z1.txt", "zero\u200bwidth\n"), write("z2.txt", "zerowidth\n"));
		final StyledText view = session.getPane(true).getTextWidget();
		final org.eclipse.swt.graphics.Point at = view.getLocationAtOffset(4);
		final org.eclipse.swt.graphics.ImageData image = paintImage(view);
		final int y = at.y + view.getLineHeight() - 2; // below the letters
		assertFalse(image.getPixel(at.x, y) == image.getPixel(view.getSize().x - 5, y), "the mark's colour, not the line's");
	}

	/**	Each side is coloured by its own file's type: a .txt file against a .java file stays plain (it took the left's Java).	*/
	@Test
	void eachSideIsColouredByItsOwnFileType() throws Exception
	{
		open(write("same.java", "// c\n"), write("same.txt", "// c\n"));
		assertFalse(java.util.Arrays.equals(paint(session.getPane(true).getTextWidget()), paint(session.getPane(false).getTextWidget())));
	}

	/**	A comment opener removed at the top: the lines out of view that SWT kept laid out stayed grey as comment once scrolled to.	*/
	@Test
	void linesOutOfViewLoseTheColoursOfARemovedComment() throws Exception
	{
		final String code = "class A {\n" + "\tint x;\n".repeat(60) + "}\n";
		open(write("k1.java", "/*" + code.replaceFirst("\n}", " */\n}")), write("k2.java", code.replaceFirst("\n}", " */\n}")));
		final StyledText left = session.getPane(true).getTextWidget(), right = session.getPane(false).getTextWidget();
		left.setTopIndex(35);
		paint(left);
		left.setTopIndex(0);
		left.replaceTextRange(0, 2, "");
		waitFor(() -> session.getStatus().equals("Files are identical") && !session.isBusy());
		left.setTopIndex(35);
		right.setTopIndex(35);
		assertArrayEquals(paint(right), paint(left));
	}

	/**	A minified file's long line is shown without syntax colours: each of its thousands of colour runs made SWT's layout slower (minutes for jquery.min.js).	*/
	@Test
	void longLineOfAMinifiedFileIsNotColoured() throws Exception
	{
		final String line = "a=1;".repeat(3000) + "\n";
		open(write("m.js", line), write("m.txt", line));
		assertArrayEquals(paint(session.getPane(true).getTextWidget()), paint(session.getPane(false).getTextWidget()));
	}

	/**	A Markdown file holding an emoji (outside the BMP) is shown; the panes stayed empty on 'Comparing...' ('Check failed').	*/
	@Test
	void markdownWithAnEmojiIsShown() throws Exception
	{
		open(write("e1.md", "# a \uD83C\uDF89 `b`\n"), write("e2.md", "# a \uD83C\uDF89 `c`\n"));
		assertEquals("1 change", session.getStatus());
	}

	/**	A Markdown file too deeply nested for its parser is shown plain; the window stayed '<none>' (StackOverflowError).	*/
	@Test
	void markdownTooDeepForItsParserIsShown() throws Exception
	{
		open(write("d1.md", "*".repeat(20000) + "\na\n"), write("d2.md", "*".repeat(20000) + "\nb\n"));
		assertEquals("1 change", session.getStatus());
	}

	private static byte[] paint(StyledText view)
	{
		return paintImage(view).data;
	}

	private static org.eclipse.swt.graphics.ImageData paintImage(StyledText view)
	{
		final org.eclipse.swt.graphics.Image image = new org.eclipse.swt.graphics.Image(view.getDisplay(), view.getSize().x, view.getSize().y);
		final org.eclipse.swt.graphics.GC gc = new org.eclipse.swt.graphics.GC(image);
		final org.eclipse.swt.widgets.Event event = new org.eclipse.swt.widgets.Event();
		event.gc = gc;
		event.width = view.getSize().x;
		event.height = view.getSize().y;
		view.notifyListeners(SWT.Paint, event);
		gc.dispose();
		final org.eclipse.swt.graphics.ImageData data = image.getImageData();
		image.dispose();
		return data;
	}

	@Test
	void changeIsTakenOverAndSaved() throws Exception
	{
		final Path left = write("left.txt", "one\ntwo\nthree\n");
		final Path right = write("right.txt", "one\n2\nthree\n");
		open(left, right);
		final StyledText rightText = session.getPane(false).getTextWidget();
		rightText.setCaretOffset(rightText.getOffsetAtLine(1));
		rightText.notifyListeners(org.eclipse.swt.SWT.FocusIn, new org.eclipse.swt.widgets.Event());
		session.takeOver(true);
		assertEquals("one\ntwo\nthree\n", rightText.getText());
		assertTrue(session.getRightDocument().isModified());
		waitFor(() -> "Files are identical".equals(session.getStatus()));
		session.close(false, true, new TaskRunner());
		assertEquals("one\ntwo\nthree\n", Files.readString(right));
		assertFalse(session.getRightDocument().isModified());
	}

	/**	Take Over right after an edit, before the compare ran again, replaced the lines where the change was before the edit.	*/
	@Test
	void changeIsNotTakenOverAtItsOldLinesAfterAnEdit() throws Exception
	{
		open(write("o1.txt", "a\nb\nc\n"), write("o2.txt", "a\nB\nc\n"));
		session.getPane(true).getTextWidget().replaceTextRange(0, 0, "new\n");
		session.getPane(false).getTextWidget().setCaretOffset(2);
		session.getPane(false).getTextWidget().notifyListeners(SWT.FocusIn, new org.eclipse.swt.widgets.Event());
		session.takeOver(false);
		assertEquals("new\na\nb\nc\n", session.getPane(true).getTextWidget().getText());
	}

	/**	Take Over from the side where the change is empty removes its lines on the other side, once.	*/
	@Test
	void emptySideIsTakenOverOnce() throws Exception
	{
		open(write("x1.txt", "a\nb\nc\nd\n"), write("x2.txt", "a\nd\n"));
		final StyledText rightText = session.getPane(false).getTextWidget();
		rightText.setCaretOffset(2);
		rightText.notifyListeners(SWT.FocusIn, new org.eclipse.swt.widgets.Event());
		session.takeOver(false);
		session.takeOver(false);
		assertEquals("a\nd\n", session.getPane(true).getTextWidget().getText());
	}

	/**	A line between two lines added on the other side: Take Over after Next Change took the addition below it, not the one Next Change went to.	*/
	@Test
	void changeNextChangeWentToIsTakenOverBetweenTwoAdditions() throws Exception
	{
		open(write("t1.txt", "a\nb\nc\n"), write("t2.txt", "a\nX\nb\nY\nc\n"));
		assertEquals(1, session.getPane(true).getTextWidget().getLineAtOffset(session.getPane(true).getTextWidget().getCaretOffset()));
		session.takeOver(true);
		assertEquals("a\nb\nY\nc\n", session.getPane(false).getTextWidget().getText());
	}

	@Test
	void lineIsTakenOverThroughTheContextMenu() throws Exception
	{
		open(write("l.txt", "one\ntwo\nthree\n"), write("r.txt", "one\n2\nthree\n"));
		final StyledText leftText = session.getPane(true).getTextWidget();
		leftText.setCaretOffset(leftText.getOffsetAtLine(1));
		final org.eclipse.swt.widgets.Menu menu = leftText.getMenu();
		menu.notifyListeners(org.eclipse.swt.SWT.Show, new org.eclipse.swt.widgets.Event());
		final org.eclipse.swt.widgets.MenuItem item = menu.getItem(0);
		assertEquals("Take Over Line", item.getText());
		item.notifyListeners(org.eclipse.swt.SWT.Selection, new org.eclipse.swt.widgets.Event());
		assertEquals("one\ntwo\nthree\n", session.getPane(false).getTextWidget().getText());
		// the last line of files without a final line break replaces the other's (an empty line was put before it)
		assertEquals("one\ntwo", takeOverLine(write("l2.txt", "one\ntwo"), write("r2.txt", "one\nTWO"), 5, 5));
		// a whole line selected with its line break (the item was greyed out)
		assertEquals("one\ntwo\nthree\n", takeOverLine(write("l3.txt", "one\ntwo\nthree\n"), write("r3.txt", "one\n2\nthree\n"), 4, 8));
		// an unchanged line has nothing to take over (the other file was marked modified)
		takeOverLine(write("l4.txt", "one\ntwo\n"), write("r4.txt", "one\n2\n"), 0, 0);
		assertFalse(session.getRightDocument().isModified());
	}

	/**	Take Over Line on a changed line where only one file ends with a line break (its block one empty row longer) was greyed out.	*/
	@Test
	void lineIsTakenOverWhereOnlyOneFileEndsWithALineBreak() throws Exception
	{
		assertEquals("a\nb\nc", takeOverLine(write("f1.txt", "a\nb\nc\n"), write("f2.txt", "a\nB\nc"), 2, 2));
	}

	/**	Take Over Lines of lines added at the end of a file without a final line break, against one ending with a line break, was greyed out.	*/
	@Test
	void linesAddedAtAnEndWithoutALineBreakAreTakenOver() throws Exception
	{
		assertEquals("a\nx\ny", takeOverLine(write("h1.txt", "a\nx\ny"), write("h2.txt", "a\n"), 2, 5));
	}

	private String takeOverLine(Path left, Path right, int start, int end)
	{
		open(left, right);
		session.getPane(true).getTextWidget().setSelection(start, end);
		final org.eclipse.swt.widgets.Menu menu = session.getPane(true).getTextWidget().getMenu();
		menu.notifyListeners(SWT.Show, new org.eclipse.swt.widgets.Event());
		menu.getItem(0).notifyListeners(SWT.Selection, new org.eclipse.swt.widgets.Event());
		return session.getPane(false).getTextWidget().getText();
	}

	@Test
	void paneRepaintsRightAfterTakeOver() throws Exception
	{
		open(write("p1.txt", "a\nd\n"), write("p2.txt", "a\nb\nc\nd\n"));
		final StyledText leftText = session.getPane(true).getTextWidget();
		final StyledText rightText = session.getPane(false).getTextWidget();
		rightText.setCaretOffset(2);
		rightText.notifyListeners(org.eclipse.swt.SWT.FocusIn, new org.eclipse.swt.widgets.Event());
		session.takeOver(false);
		assertEquals("a\nb\nc\nd\n", leftText.getText());
		leftText.redraw();
		leftText.update();
	}

	@Test
	void selectionIsTakenOverThroughTheContextMenu() throws Exception
	{
		// part of a changed line, and whole lines removed on one side
		takeOverSelection(write("s1.txt", "a\nfoo bar baz\n"), write("s2.txt", "a\nfoo BAR baz\n"), 6, 9, "a\nfoo bar baz\n");
		takeOverSelection(write("w1.txt", "a\nremoved\nb\n"), write("w2.txt", "a\nb\n"), 2, 10, "a\nremoved\nb\n");
		// from a changed line into an unchanged one
		takeOverSelection(write("u1.txt", "a\none\ntwo\n"), write("u2.txt", "a\nONE\ntwo\n"), 2, 7, "a\none\ntwo\n");
		// a changed block up to the end of a file without a final line break
		takeOverSelection(write("e1.txt", "one\ntwo\nthree"), write("e2.txt", "one\ntwo"), 4, 13, "one\ntwo\nthree");
		// an unchanged word has nothing to take over (the other file was marked modified)
		open(write("n1.txt", "one\nTWO\n"), write("n2.txt", "one\ntwo\n"));
		session.getPane(true).getTextWidget().setSelection(0, 3);
		session.getPane(true).getTextWidget().getMenu().notifyListeners(SWT.Show, new org.eclipse.swt.widgets.Event());
		assertFalse(session.getPane(true).getTextWidget().getMenu().getItem(1).getEnabled());
	}

	/**	Take Over Selection of a whole line with its line break, above a last line only one file ends with a line break, was greyed out.	*/
	@Test
	void wholeLineIsTakenOverAboveALastLineDifferingInItsLineBreak() throws Exception
	{
		takeOverSelection(write("g1.txt", "a\nb\nc\n"), write("g2.txt", "a\nB\nc"), 2, 4, "a\nb\nc");
	}

	/**	Take Over Selection of a thumbs-up whose skin tone only the other file has was greyed out (the change was the tone alone, past the selection).	*/
	@Test
	void selectedEmojiIsTakenOverWithTheOtherSidesSkinTone() throws Exception
	{
		takeOverSelection(write("t1.txt", "ok \uD83D\uDC4D\n"), write("t2.txt", "ok \uD83D\uDC4D\uD83C\uDFFD\n"), 3, 5, "ok \uD83D\uDC4D\n");
	}

	/**	With Ignore whitespace, Take Over Selection into a row differing only in its spaces (two ideographic spaces for one) ate the space after the selection.	*/
	@Test
	void selectionIsTakenOverIntoARowDifferingOnlyInIgnoredSpaces() throws Exception
	{
		final OptionsBackend options = OptionsBackend.createDetached();
		options.getChild("compare").setBoolean("ignoreWhitespace", true);
		takeOverSelection(write("i1.txt", "x\na\u3000\u3000b c\n"), write("i2.txt", "X\na b c\n"), 0, 6, "x\na\u3000\u3000b c\n", options);
	}

	private void takeOverSelection(Path left, Path right, int start, int end, String expected) throws Exception
	{
		takeOverSelection(left, right, start, end, expected, OptionsBackend.createDetached());
	}

	private void takeOverSelection(Path left, Path right, int start, int end, String expected, OptionsBackend options) throws Exception
	{
		open(left, right, options);
		final StyledText leftText = session.getPane(true).getTextWidget();
		leftText.setSelection(start, end);
		final org.eclipse.swt.widgets.Menu menu = leftText.getMenu();
		menu.notifyListeners(org.eclipse.swt.SWT.Show, new org.eclipse.swt.widgets.Event());
		final org.eclipse.swt.widgets.MenuItem item = java.util.Arrays.stream(menu.getItems()).filter(i -> i.getText().equals("Take Over Selection")).findFirst().orElseThrow();
		assertTrue(item.getEnabled());
		item.notifyListeners(org.eclipse.swt.SWT.Selection, new org.eclipse.swt.widgets.Event());
		assertEquals(expected, session.getPane(false).getTextWidget().getText());
	}

	@Test
	void compactDisplayFoldsUnchangedLinesAndSaveWritesThemAll() throws Exception
	{
		final String text = "a\nb\nc\nd\ne\nf\ng\nh\ni\nj\nk\nl\nm\nn\no\np\n";
		final Path right = write("c2.txt", text.replace("b\n", "B\n").replace("o\n", "O\n"));
		open(write("c1.txt", text), right);
		final StyledText rightText = session.getPane(false).getTextWidget();
		session.getPane(true).getTextWidget().setCaretOffset(2);
		session.takeOver(true);
		waitFor(() -> "1 change".equals(session.getStatus()));
		session.setCompact(true);
		assertFalse(rightText.getEditable());
		assertTrue(rightText.getLineCount() < 10, rightText.getText());
		session.close(false, true, new TaskRunner());
		assertEquals(text.replace("o\n", "O\n"), Files.readString(right));
	}

	/**	A preference change (even the Preferences' Cancel) compares binary files again from the files: it compared the same note shown
		on both sides and said 'Files are identical'.	*/
	@Test
	void preferenceChangeKeepsBinaryFilesDifferent() throws Exception
	{
		open(write("b1.bin", "PK\0\1"), write("b2.bin", "PK\0\2"));
		session.applyPreferences();
		for (final long end = System.currentTimeMillis() + 2000; System.currentTimeMillis() < end; )
			if (!display.readAndDispatch())
				Thread.sleep(5);
		assertEquals("Binary, too large or unreadable: compared by content only", session.getStatus());
	}

	@Test
	void compareModeChangedInCompactDisplayComparesTheWholeFiles() throws Exception
	{
		final String text = "a\nb\nc\nd\ne\nf\ng\nh\ni\nj\nk\nl\nm\nn\no\np\n";
		final OptionsBackend options = OptionsBackend.createDetached();
		open(write("m1.txt", text), write("m2.txt", text.replace("b\n", "B\n").replace("o\n", "O2\n")), options);
		session.setCompact(true);
		session.selectChange(1);
		options.getChild("compare").setBoolean("ignoreCase", true);
		session.applyPreferences();
		waitFor(() -> "1 change".equals(session.getStatus()) && !session.isBusy());
		final StyledText leftText = session.getPane(true).getTextWidget();
		assertEquals("o", leftText.getLine(leftText.getLineAtOffset(leftText.getCaretOffset())), "the caret stays on its file line, not on its row");
		session.setCompact(false);
		assertEquals(text, leftText.getText());
	}

	@Test
	void compactDisplayRightAfterTypingKeepsTheTypedText() throws Exception
	{
		final String text = "a\nb\nc\nd\ne\nf\ng\nh\ni\nj\nk\nl\nm\nn\no\np\n";
		open(write("e1.txt", text), write("e2.txt", text.replace("o\n", "O\n")));
		session.getPane(true).getTextWidget().replaceTextRange(0, 0, "X"); // typed, its compare not run yet
		session.setCompact(true);
		waitFor(() -> "2 changes".equals(session.getStatus()) && !session.isBusy());
		session.setCompact(false);
		assertEquals("X" + text, session.getPane(true).getTextWidget().getText());
	}

	@Test
	void doubleClickOnAFoldRowShowsItsLines() throws Exception
	{
		final String text = "a\nb\nc\nd\ne\nf\ng\nh\ni\nj\nk\nl\nm\nn\no\np\n";
		open(write("f1.txt", text), write("f2.txt", text.replace("o\n", "O\n")));
		session.setCompact(true);
		final StyledText leftText = session.getPane(true).getTextWidget();
		final int folded = leftText.getLineCount();
		final org.eclipse.swt.widgets.Event click = new org.eclipse.swt.widgets.Event();
		click.y = leftText.getLinePixel(0);
		leftText.notifyListeners(SWT.MouseDoubleClick, click);
		assertTrue(leftText.getLineCount() > folded, leftText.getText());
	}

	/**	A fold row below lines added on the other side only: its double-click showed nothing (the fold's lines were read as rows of both sides).	*/
	@Test
	void doubleClickOnAFoldRowBelowAddedLinesShowsItsLines() throws Exception
	{
		final String text = "a\nb\nc\nd\ne\nf\ng\nh\ni\nj\nk\nl\nm\nn\no\np\n";
		open(write("g1.txt", text), write("g2.txt", "new\n".repeat(30) + text.replace("o\n", "O\n")));
		session.setCompact(true);
		final StyledText leftText = session.getPane(true).getTextWidget();
		final int folded = leftText.getLineCount();
		final org.eclipse.swt.widgets.Event click = new org.eclipse.swt.widgets.Event();
		click.y = leftText.getLinePixel(3); // a, b, c, then the fold of d to k
		leftText.notifyListeners(SWT.MouseDoubleClick, click);
		assertTrue(leftText.getLineCount() > folded, leftText.getText());
	}

	/**	Ctrl+C across a fold row of the compact display copied an empty line in place of the lines it folds.	*/
	@Test
	void copyAcrossAFoldRowHoldsTheFoldedLines() throws Exception
	{
		final String text = "a\nb\nc\nd\ne\nf\ng\nh\ni\nj\nk\nl\nm\nn\no\np\n";
		open(write("y1.txt", text), write("y2.txt", text.replace("b\n", "B\n").replace("o\n", "O\n")));
		session.setCompact(true);
		final StyledText leftText = session.getPane(true).getTextWidget();
		leftText.selectAll();
		final org.eclipse.swt.widgets.Event key = new org.eclipse.swt.widgets.Event();
		key.keyCode = 'c';
		key.stateMask = SWT.MOD1;
		key.doit = true;
		leftText.notifyListeners(org.eclipse.swt.custom.ST.VerifyKey, key);
		assertEquals(text, new org.eclipse.swt.dnd.Clipboard(display).getContents(org.eclipse.swt.dnd.TextTransfer.getInstance()));
	}

	@Test
	void showAllLinesKeepsTheCaretOnItsLineAndTakesTheChangeOver() throws Exception
	{
		final String text = java.util.stream.IntStream.range(0, 30).mapToObj(i -> "l" + i + "\n").collect(java.util.stream.Collectors.joining());
		open(write("k1.txt", text), write("k2.txt", text.replace("l20\n", "L20\n")));
		session.setCompact(true);
		session.selectChange(1);
		session.takeOver(false); // the compact display is read-only: all lines are shown first, then the change is taken
		final StyledText leftText = session.getPane(true).getTextWidget();
		assertEquals(20, leftText.getLineAtOffset(leftText.getCaretOffset()));
		assertEquals(text.replace("l20\n", "L20\n"), leftText.getText());
	}

	/**	A caret on a line the compact display folds goes to the fold row holding it (it stayed at its offset, on another file line), and back to the fold's first line.	*/
	@Test
	void compactDisplayPutsACaretOnAFoldedLineOnItsFoldRow() throws Exception
	{
		final String text = java.util.stream.IntStream.range(0, 30).mapToObj(i -> "l" + i + "\n").collect(java.util.stream.Collectors.joining());
		open(write("h1.txt", text), write("h2.txt", text.replace("l20\n", "L20\n")));
		final StyledText leftText = session.getPane(true).getTextWidget();
		leftText.setCaretOffset(text.indexOf("l5"));
		session.setCompact(true);
		assertEquals(0, leftText.getLineAtOffset(leftText.getCaretOffset()));
		session.setCompact(false);
		assertEquals(0, leftText.getLineAtOffset(leftText.getCaretOffset()));
	}

	/**	The compact display of a short left pane lines the right one up with it (it kept its old scroll position).	*/
	@Test
	void compactDisplayLinesUpTheOtherPane() throws Exception
	{
		final String text = "x\n".repeat(200);
		open(write("a1.txt", text), write("a2.txt", text.substring(0, 100) + "y\n".repeat(30) + text.substring(100) + "z\n".repeat(40)));
		session.setCompact(true);
		assertEquals(0, session.getPane(false).getTextWidget().getTopPixel());
	}

	/**	The compare opens at its first change, the caret on it: Take Over takes it at once.	*/
	@Test
	void opensAtTheFirstChange() throws Exception
	{
		final String text = java.util.stream.IntStream.range(0, 90).mapToObj(i -> "l" + i + "\n").collect(java.util.stream.Collectors.joining());
		open(write("o1.txt", text), write("o2.txt", text.replace("l70\n", "L70\n")));
		final StyledText leftText = session.getPane(true).getTextWidget();
		assertEquals(70, leftText.getLineAtOffset(leftText.getCaretOffset()));
	}

	@Test
	void nextAndPreviousChangeMoveTheCaret() throws Exception
	{
		open(write("n1.txt", "a\nb\nc\nd\ne\n"), write("n2.txt", "a\nB\nc\nD\ne\n"));
		final StyledText leftText = session.getPane(true).getTextWidget();
		session.selectChange(1);
		session.selectChange(1);
		assertEquals(3, leftText.getLineAtOffset(leftText.getCaretOffset()));
		session.selectChange(-1);
		assertEquals(1, leftText.getLineAtOffset(leftText.getCaretOffset()));
	}

	/**	Next Change right after typing, before the compare ran again, went to the line where the change stood before the edit.	*/
	@Test
	void nextChangeRightAfterAnEditGoesToTheChangeWhereItIsNow() throws Exception
	{
		open(write("e1.txt", "a\nb\nc\nd\ne\n"), write("e2.txt", "a\nB\nc\nD\ne\n"));
		final StyledText leftText = session.getPane(true).getTextWidget();
		leftText.replaceTextRange(0, 0, "x\n");
		leftText.setCaretOffset(0);
		session.selectChange(1);
		waitFor(() -> session.getPane(true).diffData != null && !session.isBusy()); // compared again
		assertEquals(2, leftText.getLineAtOffset(leftText.getCaretOffset()));
	}

	/**	Next Change right after a Take Over, while a big file's compare ran again, did nothing.	*/
	@Test
	void nextChangeRightAfterATakeOverGoesToTheNextChange() throws Exception
	{
		open(write("n1.txt", "a\nb\nc\nd\ne\n"), write("n2.txt", "a\nB\nc\nD\ne\n"));
		final StyledText leftText = session.getPane(true).getTextWidget();
		session.takeOver(true);
		session.selectChange(1);
		waitFor(() -> session.getPane(true).diffData != null && !session.isBusy() && "1 change".equals(session.getStatus()));
		assertEquals(3, leftText.getLineAtOffset(leftText.getCaretOffset()));
	}

	@Test
	void nextChangeScrollsToTheChangeInALongLine() throws Exception
	{
		open(write("h1.txt", "a\n" + "x".repeat(3000) + "\n"), write("h2.txt", "a\n" + "x".repeat(1500) + "Y" + "x".repeat(1499) + "\n"));
		session.selectChange(1);
		assertTrue(session.getPane(false).getTextWidget().getHorizontalPixel() > 0, "the changed part of the line is in view");
	}

	@Test
	void paneScrolledInsideLinesAddedOnItStaysThere() throws Exception
	{
		final StringBuilder a = new StringBuilder(), b = new StringBuilder(), added = new StringBuilder();
		for (int i = 0; i < 60; i++)
		{
			(i < 30 ? a : b).append("line ").append(i).append('\n');
			added.append("new ").append(i).append('\n');
		}
		open(write("v1.txt", a + "" + b), write("v2.txt", a + "" + added + b));
		final StyledText leftText = session.getPane(true).getTextWidget();
		final StyledText rightText = session.getPane(false).getTextWidget();
		leftText.setTopIndex(10);
		leftText.notifyListeners(ScrollEvent.SCROLLED, new org.eclipse.swt.widgets.Event());
		rightText.setTopIndex(50);
		rightText.notifyListeners(ScrollEvent.SCROLLED, new org.eclipse.swt.widgets.Event());
		leftText.notifyListeners(ScrollEvent.SCROLLED, new org.eclipse.swt.widgets.Event()); // the left pane scrolled along
		assertEquals(50, rightText.getTopIndex());
	}

	@Test
	void toolBarShowsTheKeysOfItsActions() throws Exception
	{
		open(write("k1.txt", "a\n"), write("k2.txt", "b\n"));
		final ComparePanel panel = new ComparePanel(null, session, null, null, null, null);
		panel.save(shell);
		final org.eclipse.swt.widgets.Composite bar = (org.eclipse.swt.widgets.Composite)panel.createControl(shell);
		assertEquals("Take Over Left to Right (Ctrl+Alt+Right)", ((org.eclipse.swt.widgets.ToolBar)bar.getChildren()[3]).getItem(0).getToolTipText());
		// a narrow window wraps the buttons: the last one stays inside it
		bar.setSize(bar.computeSize(400, SWT.DEFAULT));
		bar.layout();
		final org.eclipse.swt.graphics.Rectangle last = bar.getChildren()[5].getBounds();
		assertTrue(last.x + last.width <= 400, last.toString());
	}

	@Test
	void scrolledPaneKeepsTheOtherLevelWithIt() throws Exception
	{
		final String text = "x\n".repeat(60);
		open(write("t1.txt", text), write("t2.txt", "new\n" + text));
		final StyledText leftText = session.getPane(true).getTextWidget();
		final StyledText rightText = session.getPane(false).getTextWidget();
		rightText.setTopIndex(5);
		leftText.notifyListeners(ScrollEvent.SCROLLED, new org.eclipse.swt.widgets.Event());
		assertEquals(0, rightText.getTopIndex(), "a line added at the top stays in view");
		leftText.setTopPixel(leftText.getLineHeight() * 5 / 2);
		leftText.notifyListeners(ScrollEvent.SCROLLED, new org.eclipse.swt.widgets.Event());
		assertEquals(leftText.getTopPixel() + leftText.getLineHeight(), rightText.getTopPixel(), "part of a line scrolled away on both sides");
	}

	/**	Next Change to lines added at the end: the shorter pane, held at its end, doesn't pull the other back up.	*/
	@Test
	void nextChangeShowsAllLinesAddedAtTheEnd() throws Exception
	{
		final String text = "x\n".repeat(60);
		open(write("s1.txt", text), write("s2.txt", text + "new\n".repeat(6)));
		final StyledText rightText = session.getPane(false).getTextWidget();
		session.selectChange(1);
		session.getPane(true).getTextWidget().notifyListeners(ScrollEvent.SCROLLED, new org.eclipse.swt.widgets.Event());
		assertTrue(rightText.getLinePixel(65) + rightText.getLineHeight() <= rightText.getClientArea().height);
	}

	/**	Ctrl+End in a pane whose file has lines removed at its start: the other pane stopped short of its lines added at the end.	*/
	@Test
	void paneAtItsEndTakesTheOtherToItsEnd() throws Exception
	{
		final String text = "x\n".repeat(100);
		open(write("d1.txt", "gone\n".repeat(5) + text), write("d2.txt", text + "new\n".repeat(5)));
		final StyledText leftText = session.getPane(true).getTextWidget();
		final StyledText rightText = session.getPane(false).getTextWidget();
		leftText.setTopIndex(leftText.getLineCount());
		leftText.notifyListeners(ScrollEvent.SCROLLED, new org.eclipse.swt.widgets.Event());
		assertTrue(rightText.getLinePixel(104) + rightText.getLineHeight() <= rightText.getClientArea().height, "the right file's last line in view");
	}

	@Test
	void enterInACrlfFileKeepsItsLineEndings() throws Exception
	{
		open(write("e1.txt", "one\r\ntwo\r\n"), write("e2.txt", "one\r\n2\r\n"));
		final StyledText leftText = session.getPane(true).getTextWidget();
		pressReturn(leftText, 3);
		assertEquals("one\r\n\r\ntwo\r\n", leftText.getText());
		leftText.replaceTextRange(0, leftText.getCharCount(), "x");
		pressReturn(leftText, 1);
		assertEquals("x\r\n", leftText.getText());
	}

	/**	Return indents as the caret line, or as the nearest non-empty line above an empty one.	*/
	@Test
	void enterIndentsAsTheCaretLine() throws Exception
	{
		open(write("i1.txt", "\tx\n\nc\n"), write("i2.txt", "\tx\n"));
		final StyledText leftText = session.getPane(true).getTextWidget();
		pressReturn(leftText, 5);
		pressReturn(leftText, 3);
		assertEquals("\tx\n\n\t\nc\n\n", leftText.getText());
	}

	/**	Return at the start of an indented line puts an empty line above it; the line keeps its indentation (it was doubled).	*/
	@Test
	void enterAtTheStartOfAnIndentedLineKeepsItsIndentation() throws Exception
	{
		open(write("j1.txt", "a\n    b\n"), write("j2.txt", "a\n"));
		final StyledText leftText = session.getPane(true).getTextWidget();
		pressReturn(leftText, 2);
		assertEquals("a\n\n    b\n", leftText.getText());
	}

	/**	A character typed in overwrite mode (Insert) over an emoji replaces all of it (half was left, and saved as '?'; of a flag, its second letter).	*/
	@Test
	void overwriteModeReplacesAWholeEmoji() throws Exception
	{
		open(write("o1.txt", "a\uD83C\uDDE9\uD83C\uDDEAb\n"), write("o2.txt", "a\n"));
		final StyledText leftText = session.getPane(true).getTextWidget();
		leftText.setCaretOffset(1);
		leftText.invokeAction(org.eclipse.swt.custom.ST.TOGGLE_OVERWRITE);
		final org.eclipse.swt.widgets.Event key = new org.eclipse.swt.widgets.Event();
		key.character = 'x';
		key.doit = true;
		leftText.notifyListeners(SWT.KeyDown, key);
		assertEquals("axb\n", leftText.getText());
	}

	/**	Presses Return with the caret at {@code offset}.	*/
	private static void pressReturn(StyledText text, int offset)
	{
		text.setCaretOffset(offset);
		final org.eclipse.swt.widgets.Event enter = new org.eclipse.swt.widgets.Event();
		enter.keyCode = SWT.CR;
		enter.character = '\r';
		enter.doit = true;
		text.notifyListeners(org.eclipse.swt.custom.ST.VerifyKey, enter);
	}

	/**	Ctrl+Shift+Down/Up move a line below or above the last line of a file without a final line break (they did nothing).	*/
	@Test
	void lineMovesAroundALastLineWithoutALineBreak() throws Exception
	{
		open(write("m1.txt", "a\nb\nc"), write("m2.txt", "a\nB\nc"));
		final StyledText leftText = session.getPane(true).getTextWidget();
		final org.eclipse.swt.widgets.Event key = new org.eclipse.swt.widgets.Event();
		key.keyCode = SWT.ARROW_DOWN;
		key.stateMask = SWT.MOD1 | SWT.MOD2;
		key.doit = true;
		leftText.setCaretOffset(3);
		leftText.notifyListeners(org.eclipse.swt.custom.ST.VerifyKey, key);
		assertEquals("a\nc\nb", leftText.getText());
		assertEquals(5, leftText.getCaretOffset());
		key.keyCode = SWT.ARROW_UP;
		key.doit = true;
		leftText.notifyListeners(org.eclipse.swt.custom.ST.VerifyKey, key);
		assertEquals("a\nb\nc", leftText.getText());
		// a line moved below the bottom of the pane stays in view (the view stayed)
		open(write("m3.txt", "x\n".repeat(100)), write("m4.txt", "y\n"));
		final StyledText longText = session.getPane(true).getTextWidget();
		longText.setCaretOffset(0);
		key.keyCode = SWT.ARROW_DOWN;
		for (int i = 0; i < 60; i++, key.doit = true)
			longText.notifyListeners(org.eclipse.swt.custom.ST.VerifyKey, key);
		assertTrue(longText.getTopIndex() > 30);
	}

	/**	Ctrl+Down scrolls by one whole line, and the gutter numbers the part-scrolled top line.	*/
	@Test
	void ctrlDownScrollsByALine() throws Exception
	{
		final String text = "x\n".repeat(60);
		open(write("c1.txt", text), write("c2.txt", "y\n" + text));
		final StyledText leftText = session.getPane(true).getTextWidget();
		final org.eclipse.swt.widgets.Event key = new org.eclipse.swt.widgets.Event();
		key.keyCode = SWT.ARROW_DOWN;
		key.stateMask = SWT.MOD1;
		key.doit = true;
		leftText.setLineSpacing(4); // the low-level styledText.lineSpacing
		leftText.notifyListeners(org.eclipse.swt.custom.ST.VerifyKey, key);
		assertEquals(leftText.getLineHeight() + 4, leftText.getTopPixel());
		leftText.setTopPixel(leftText.getLineHeight() / 2);
		assertEquals(0, new ScrollEvent((LineSpacingStyledText) leftText, null, null).getFirstVisibleLine());
	}

	/**	The Menu key opens the pane's menu inside the pane when Ctrl+Down scrolled the caret out of view (it opened above the window).	*/
	@Test
	void menuKeyOpensTheMenuInsideThePane() throws Exception
	{
		final String text = "x\n".repeat(200);
		open(write("m1.txt", text), write("m2.txt", "y\n" + text));
		final StyledText leftText = session.getPane(true).getTextWidget();
		leftText.setCaretOffset(0);
		leftText.setTopIndex(100);
		final org.eclipse.swt.widgets.Event key = new org.eclipse.swt.widgets.Event();
		key.detail = SWT.MENU_KEYBOARD;
		leftText.notifyListeners(SWT.MenuDetect, key);
		final org.eclipse.swt.graphics.Rectangle pane = display.map(leftText, null, leftText.getClientArea());
		assertTrue(key.y >= pane.y && key.y <= pane.y + pane.height, key.y + " outside " + pane);
	}

	/**	Take Over Line from a right-click on a line took over the caret's line instead, scrolled out of view by the mouse wheel.	*/
	@Test
	void rightClickedLineIsTakenOver() throws Exception
	{
		final String same = "same\n".repeat(100);
		open(write("r1.txt", "a\n" + same + "b\n"), write("r2.txt", "A\n" + same + "B\n"));
		final StyledText leftText = session.getPane(true).getTextWidget();
		leftText.setCaretOffset(0);
		leftText.setTopIndex(95);
		final org.eclipse.swt.graphics.Point click = leftText.toDisplay(2, leftText.getLinePixel(101) + 1);
		final org.eclipse.swt.widgets.Event mouse = new org.eclipse.swt.widgets.Event();
		mouse.x = click.x;
		mouse.y = click.y;
		leftText.notifyListeners(SWT.MenuDetect, mouse);
		leftText.getMenu().notifyListeners(SWT.Show, new org.eclipse.swt.widgets.Event());
		leftText.getMenu().getItem(0).notifyListeners(SWT.Selection, new org.eclipse.swt.widgets.Event());
		assertEquals("A\n" + same + "b\n", session.getPane(false).getTextWidget().getText());
	}

	/**	Ctrl+W takes a letter's combining accent and both halves of a surrogate pair (a CJK letter) into the word, and whole emoji
		sequences: after a family emoji (ZWJ) it selected only its last person, after a red heart only its invisible variation selector.	*/
	@Test
	void ctrlWSelectsWholeNonAsciiWords() throws Exception
	{
		open(write("w1.txt", "cafe\u0301 \uD842\uDFB7\u91CE \uD83D\uDC68\u200D\uD83D\uDC67 \u2764\uFE0F\n"), write("w2.txt", "y\n"));
		final StyledText leftText = session.getPane(true).getTextWidget();
		final org.eclipse.swt.widgets.Event key = new org.eclipse.swt.widgets.Event();
		key.keyCode = 'w';
		key.stateMask = SWT.CTRL;
		leftText.setCaretOffset(1);
		leftText.notifyListeners(org.eclipse.swt.custom.ST.VerifyKey, key);
		assertEquals("cafe\u0301", leftText.getSelectionText());
		leftText.setCaretOffset(8);
		key.doit = true;
		leftText.notifyListeners(org.eclipse.swt.custom.ST.VerifyKey, key);
		assertEquals("\uD842\uDFB7\u91CE", leftText.getSelectionText());
		leftText.setCaretOffset(15);
		key.doit = true;
		leftText.notifyListeners(org.eclipse.swt.custom.ST.VerifyKey, key);
		assertEquals("\uD83D\uDC68\u200D\uD83D\uDC67", leftText.getSelectionText());
		leftText.setCaretOffset(18);
		key.doit = true;
		leftText.notifyListeners(org.eclipse.swt.custom.ST.VerifyKey, key);
		assertEquals("\u2764\uFE0F", leftText.getSelectionText());
	}

	/**	Ctrl+W selects a whole Persian word holding a zero-width non-joiner: it selected only the part after it.	*/
	@Test
	void ctrlWSelectsAWordHoldingAZeroWidthNonJoiner() throws Exception
	{
		open(write("p1.txt", "\u0645\u06cc\u200c\u062e\u0648\u0627\u0647\u0645 x\n"), write("p2.txt", "y\n"));
		final StyledText leftText = session.getPane(true).getTextWidget();
		final org.eclipse.swt.widgets.Event key = new org.eclipse.swt.widgets.Event();
		key.keyCode = 'w';
		key.stateMask = SWT.CTRL;
		leftText.setCaretOffset(5);
		leftText.notifyListeners(org.eclipse.swt.custom.ST.VerifyKey, key);
		assertEquals("\u0645\u06cc\u200c\u062e\u0648\u0627\u0647\u0645", leftText.getSelectionText());
	}

	@Test
	void utf16FileKeepsItsEncodingOnSave() throws Exception
	{
		final Path right = dir.resolve("u16.txt");
		Files.write(right, "\uFEFFone\n2\n".getBytes(java.nio.charset.StandardCharsets.UTF_16LE));
		open(write("l16.txt", "one\ntwo\n"), right);
		session.getPane(true).getTextWidget().setCaretOffset(4);
		session.takeOver(true);
		session.close(false, true, new TaskRunner());
		assertEquals("\uFEFFone\ntwo\n", new String(Files.readAllBytes(right), java.nio.charset.StandardCharsets.UTF_16LE));
	}

	/**	A line of a Shift_JIS file (read as Windows-1252) taken over into an ASCII file is saved in the Shift_JIS bytes, not as UTF-8 of its reading.	*/
	@Test
	void textTakenIntoAnAsciiFileKeepsTheOtherSidesCharset() throws Exception
	{
		final byte[] sjis = "\u65e5\u672c\n".getBytes("Shift_JIS");
		final Path right = write("ascii.txt", "x\n");
		open(Files.write(dir.resolve("sjis.txt"), sjis), right);
		session.takeOver(true);
		session.close(false, true, new TaskRunner());
		assertArrayEquals(sjis, Files.readAllBytes(right));
	}

	/**	A file replaced by a pipe since it was opened is not written into: Save waited for a reader without end (the window froze).	*/
	@Test
	void saveOntoAPipeIsRefused() throws Exception
	{
		final Path pipe = dir.resolve("pipe");
		new ProcessBuilder("mkfifo", pipe.toString()).start().waitFor();
		org.junit.jupiter.api.Assertions.assertTimeoutPreemptively(java.time.Duration.ofSeconds(5), () -> new CompareSource(pipe, FileEncoding.defaultEncoding()).write(java.util.List.of("x\n"), null, Callback2.NONE));
	}

	/**	A file replaced by a pipe is read as an error, not waited on: the compare hung at Reload (or at the start) without end.	*/
	@Test
	void pipeIsReadAsAnError() throws Exception
	{
		final Path pipe = dir.resolve("pipe");
		new ProcessBuilder("mkfifo", pipe.toString()).start().waitFor();
		org.junit.jupiter.api.Assertions.assertTimeoutPreemptively(java.time.Duration.ofSeconds(5), () -> org.junit.jupiter.api.Assertions.assertThrows(java.io.IOException.class, () -> ContentSource.of(pipe).read(in -> in.read())));
	}

	/**	A file with bytes that Windows-1252 leaves undefined is saved with them, not refused (\"Input length = 1\").	*/
	@Test
	void undefinedWindows1252BytesAreKeptOnSave() throws Exception
	{
		final Path right = Files.write(dir.resolve("b.txt"), new byte[] {(byte)0x81, (byte)0x90, '\n', '2', '\n'});
		open(write("l.txt", "\u0081\u0090\ntwo\n"), right);
		session.getPane(true).getTextWidget().setCaretOffset(3);
		session.takeOver(true);
		session.close(false, true, new TaskRunner());
		assertArrayEquals(new byte[] {(byte)0x81, (byte)0x90, '\n', 't', 'w', 'o', '\n'}, Files.readAllBytes(right));
	}

	/**	Text typed and saved at once, before the compare runs again, stays in the pane.	*/
	@Test
	void editSavedAtOnceStaysInThePane() throws Exception
	{
		open(write("q1.txt", "a\n"), write("q2.txt", "b\n"));
		final StyledText leftText = session.getPane(true).getTextWidget();
		leftText.replaceTextRange(2, 0, "typed");
		session.close(true, true, new TaskRunner());
		waitFor(() -> !session.isBusy());
		assertEquals("a\ntyped", leftText.getText());
	}

	/**	An external diff tool ended while text was typed in a pane: the window asks to save it, the text is not reloaded away in silence.	*/
	@Test
	void externalToolEndingAsksBeforeTheTypedTextIsReloaded() throws Exception
	{
		open(write("x1.txt", "a\n"), write("x2.txt", "b\n"));
		final StyledText leftText = session.getPane(true).getTextWidget();
		leftText.replaceTextRange(2, 0, "typed");
		session.getMergeTarget().reload();
		waitFor(() -> display.getShells().length > 1 || !leftText.getText().contains("typed"));
		assertEquals("a\ntyped", leftText.getText());
		for (Shell question : display.getShells())
			if (question != shell)
				question.dispose();
	}

	/**	The same file on both sides: the other side shows what one side saved, not the text from before.	*/
	@Test
	void sameFileOnBothSidesShowsTheSavedText() throws Exception
	{
		final Path same = write("same.txt", "a\n");
		open(same, same);
		session.getPane(true).getTextWidget().replaceTextRange(0, 0, "x");
		session.close(true, true, new TaskRunner());
		final StyledText rightText = session.getPane(false).getTextWidget();
		for (long end = System.currentTimeMillis() + 5_000; !rightText.getText().equals("xa\n") && System.currentTimeMillis() < end; )
			if (!display.readAndDispatch())
				Thread.sleep(10);
		assertEquals("xa\n", rightText.getText());
	}

	/**	A UTF-8 file with an invalid byte is read as UTF-8, not as Windows-1252.	*/
	@Test
	void utf8FileWithAnInvalidByteIsReadAsUtf8() throws Exception
	{
		final Path bad = Files.write(dir.resolve("bad.txt"), new byte[] {(byte)0xC3, (byte)0xBC, '\n', 'x', (byte)0xFF, '\n'});
		open(bad, write("good.txt", "\u00FC\nx\n"));
		assertEquals("\u00FC\nx\uFFFD\n", session.getPane(true).getTextWidget().getText());
	}

	/**	A Windows-1252 file holding a pair of bytes that reads as a UTF-8 character ('ß“') is read as Windows-1252, not with its accents lost.	*/
	@Test
	void windows1252FileWithAUtf8LookingPairIsReadAsWindows1252() throws Exception
	{
		open(Files.write(dir.resolve("latin.txt"), "Gruß“ für Jürgen\n".getBytes("windows-1252")), write("good.txt", "x\n"));
		assertEquals("Gruß“ für Jürgen\n", session.getPane(true).getTextWidget().getText());
	}

	/**	A line holding a Unicode line separator (U+2028) is shown.	*/
	@Test
	void lineSeparatorCharacterIsShown() throws Exception
	{
		open(write("s1.txt", "a\u2028b\n"), write("s2.txt", "ab\n"));
		assertEquals("a\u2028b\n", session.getPane(true).getTextWidget().getText());
	}

	/**	The lines below a line holding a line separator (drawn as two rows) stood a row off their numbers, change colours and bands.	*/
	@Test
	void lineBelowALineSeparatorIsNumberedWhereItIsDrawn() throws Exception
	{
		open(write("s3.txt", "a\u2028b\nc\n"), write("s4.txt", "a\u2028b\nC\n"));
		final StyledText view = session.getPane(true).getTextWidget();
		assertEquals(view.getTextBounds(0, 2).height, view.getLinePixel(1) - view.getLinePixel(0));
	}

	/**	Two files of one line without a line break (or empty) can be edited.	*/
	@Test
	void oneLineFilesAreEditable() throws Exception
	{
		open(write("o1.txt", "abc"), write("o2.txt", "abd"));
		assertTrue(session.getPane(true).getTextWidget().getEditable());
		assertTrue(session.getPane(false).getTextWidget().getEditable());
	}

	/**	With line-ending changes not detected, Take Over into a CRLF file keeps its line endings (no mixed ones).	*/
	@Test
	void takeOverKeepsTheTargetsLineEndingsWhenTheyDontCount() throws Exception
	{
		final OptionsBackend options = OptionsBackend.createDetached();
		options.getChild("compare").setBoolean("detectLineEndings", false);
		open(write("c1.txt", "a\nb1\nb2\nc\n"), write("c2.txt", "a\r\nB\r\nc\r\n"), options);
		session.getPane(true).getTextWidget().setCaretOffset(2);
		session.takeOver(true);
		assertEquals("a\r\nb1\r\nb2\r\nc\r\n", session.getPane(false).getTextWidget().getText());
		open(write("d1.txt", "a\nb\nc\n"), write("d2.txt", "a\r\nB\r\nc\r\n"), options);
		final StyledText leftText = session.getPane(true).getTextWidget();
		leftText.setCaretOffset(2);
		leftText.getMenu().notifyListeners(SWT.Show, new org.eclipse.swt.widgets.Event());
		leftText.getMenu().getItem(0).notifyListeners(SWT.Selection, new org.eclipse.swt.widgets.Event()); // Take Over Line
		assertEquals("a\r\nb\r\nc\r\n", session.getPane(false).getTextWidget().getText());
		// lines appended after a last line without a line break keep their trailing spaces
		open(write("e1.txt", "a\nb\nc  "), write("e2.txt", "a\nb"), options);
		session.takeOver(true);
		assertEquals("a\nb\nc  ", session.getPane(false).getTextWidget().getText());
	}

	/**	Take Over from a CR-only file into a CRLF one (line endings detected) threw 'IndexOutOfBounds' in SWT and left the right pane blank.	*/
	@Test
	void takeOverOfCrOnlyLinesIntoACrlfFile() throws Exception
	{
		open(write("k1.txt", "c\rd\ra\rw\r"), write("k2.txt", "c\r\ny\r\na\r\n"));
		session.takeOver(true);
		assertEquals("c\rd\ra\rw\r", session.getPane(false).getTextWidget().getText());
		assertEquals(5, session.getPane(false).getTextWidget().getLineCount());
	}

	/**	With line-ending changes not detected, Take Over of a file without a final line break left the other file's (its empty last row) and only marked it modified.	*/
	@Test
	void takeOverOfAMissingFinalLineBreak() throws Exception
	{
		final OptionsBackend options = OptionsBackend.createDetached();
		options.getChild("compare").setBoolean("detectLineEndings", false);
		open(write("g1.txt", "a\r\nb"), write("g2.txt", "a\r\nb\r\n"), options);
		session.takeOver(true);
		assertEquals("a\r\nb", session.getPane(false).getTextWidget().getText());
	}

	/**	With line-ending changes not detected, Take Over of a last line into a file without a final line break ('a', '', 'b' against 'a' with one) left an empty line and '1 change'.	*/
	@Test
	void takeOverOfALastLineIntoAFileWithoutAFinalLineBreak() throws Exception
	{
		final OptionsBackend options = OptionsBackend.createDetached();
		options.getChild("compare").setBoolean("detectLineEndings", false);
		open(write("n1.txt", "a\n\nb"), write("n2.txt", "a\n"), options);
		session.getPane(true).getTextWidget().setCaretOffset(3);
		session.takeOver(false);
		assertEquals("a\n", session.getPane(true).getTextWidget().getText());
	}

	@Test
	void missingFileIsNotReportedAsIdentical() throws Exception
	{
		open(write("m.txt", "one\n"), dir.resolve("absent.txt"));
		assertTrue(session.getStatus().startsWith("File doesn't exist"), session.getStatus());
	}

	/**	A file missing on one side (one-sided in a directory compare) is taken over and saved there, its folder made.	*/
	@Test
	void missingSideIsCreatedByTakeOverAndSave() throws Exception
	{
		open(write("o.txt", "one\n"), dir.resolve("n/new.txt"));
		session.takeOver(true);
		session.close(false, true, new TaskRunner());
		assertEquals("one\n", Files.readString(dir.resolve("n/new.txt")));
	}

	/**	The text settings dialog's view passes a changed tab size on to the panes.	*/
	@Test
	void textSettingsChangeThePanesTabSize() throws Exception
	{
		open(write("t.txt", "\tx\n"), write("u.txt", "\ty\n"));
		new PersistingSettingsView(new EditorSettings(OptionsBackend.createDetached()), session).setTabSize(8);
		assertEquals(8, session.getPane(true).getTextWidget().getTabs());
		assertEquals(8, session.getPane(false).getTextWidget().getTabs());
	}

	/**	The font and tab width chosen on the Text Editors page reach both panes.	*/
	@Test
	void panesUseTheEditorFontAndTabWidth() throws Exception
	{
		text.setFont(new FontData("Serif", 13, SWT.NORMAL).toString());
		editor.setTabSize(7);
		open(write("l.txt", "one\n"), write("r.txt", "two\n"));
		for (boolean left : new boolean[] {true, false})
		{
			final StyledText pane = session.getPane(left).getTextWidget();
			assertEquals("Serif", pane.getFont().getFontData()[0].getName());
			assertEquals(13, pane.getFont().getFontData()[0].getHeight());
			assertEquals(7, pane.getTabs());
		}
	}

	/**	A font chosen on the Text Editors page while a compare is open reaches its panes at OK.	*/
	@Test
	void preferencesApplyTheFontToOpenPanes() throws Exception
	{
		open(write("l.txt", "one\n"), write("r.txt", "two\n"));
		text.setFont(new FontData("Serif", 13, SWT.NORMAL).toString());
		session.applyPreferences();
		assertEquals("Serif", session.getPane(false).getTextWidget().getFont().getFontData()[0].getName());
		final int height = session.getPane(false).getTextWidget().getLineHeight();
		text.setFont(new FontData("Serif", 30, SWT.NORMAL).toString());
		session.applyPreferences();
		text.setFont(new FontData("Serif", 13, SWT.NORMAL).toString());
		session.applyPreferences(); // the lines take the smaller font's height again
		assertEquals(height, session.getPane(false).getTextWidget().getLineHeight());
	}

	/**	Colours and the current line highlight changed on the Text Editors page reach an open compare at OK.	*/
	@Test
	void preferencesApplyTheColoursToOpenPanes() throws Exception
	{
		open(write("l.txt", "one\n"), write("r.txt", "two\n"));
		final EditorColorScheme scheme = new EditorColorScheme(new TextSettings(text, editor).getColorScheme());
		scheme.getGutterBackgroundAttribute().setColor(ColorUtil.fromRgb(0x123456));
		scheme.setHighlightCurrentLine(true);
		session.applyPreferences();
		waitFor(() -> ColorUtil.fromRgb(0x123456).equals(session.getPane(true).getControl().getChildren()[0].getBackground()));
		assertTrue(session.getPane(true).colors.isCurrentLineHighlighted());
		final StyledText leftText = session.getPane(true).getTextWidget();
		leftText.notifyListeners(SWT.FocusIn, new org.eclipse.swt.widgets.Event());
		session.setCompact(false); // shows the panes anew: the caret line keeps its highlight
		assertEquals(session.getPane(true).colors.getCurrentLineColor(), leftText.getLineBackground(0));
	}

	/**	Dragging upwards in the gutter selects the lines with the caret on the top one, so the text scrolls up along.	*/
	@Test
	void gutterDragUpwardsPutsTheCaretOnTheTopLine() throws Exception
	{
		open(write("l.txt", "one\ntwo\nthree\n"), write("r.txt", "1\n"));
		final StyledText leftText = session.getPane(true).getTextWidget();
		final org.eclipse.swt.widgets.Control gutter = session.getPane(true).getControl().getChildren()[0];
		final org.eclipse.swt.widgets.Event mouse = new org.eclipse.swt.widgets.Event();
		mouse.button = 1;
		mouse.y = leftText.getLinePixel(2) + 1;
		gutter.notifyListeners(SWT.MouseDown, mouse);
		mouse.y = leftText.getLinePixel(0) + 1;
		gutter.notifyListeners(SWT.MouseMove, mouse);
		assertEquals("one\ntwo\nthree\n", leftText.getSelectionText());
		assertEquals(0, leftText.getCaretOffset());
		gutter.notifyListeners(SWT.MouseUp, mouse);	// the lines become the X primary selection (a middle-click paste gave an older text)
		assertEquals("one\ntwo\nthree\n", new org.eclipse.swt.dnd.Clipboard(display).getContents(org.eclipse.swt.dnd.TextTransfer.getInstance(), org.eclipse.swt.dnd.DND.SELECTION_CLIPBOARD));
	}

	/**	A click on the line number of a changed line leaves the caret on the line after it: Take Over took the lines removed below
		that line over (deleting them on the other side), not the clicked change.	*/
	@Test
	void changeOfAClickedLineNumberIsTakenOver() throws Exception
	{
		open(write("n1.txt", "a\nb\nc\nd\ne\nf\n"), write("n2.txt", "a\nB\nc\nf\n"));
		final StyledText rightText = session.getPane(false).getTextWidget();
		final org.eclipse.swt.widgets.Event mouse = new org.eclipse.swt.widgets.Event();
		mouse.button = 1;
		mouse.y = rightText.getLinePixel(1) + 1;
		session.getPane(false).getControl().getChildren()[0].notifyListeners(SWT.MouseDown, mouse);
		rightText.notifyListeners(SWT.FocusIn, new org.eclipse.swt.widgets.Event());
		session.takeOver(false);
		assertEquals("a\nB\nc\nd\ne\nf\n", session.getPane(true).getTextWidget().getText());
	}

	/**	Line numbers switched off (Text Editors page, Tools > Show Line Numbers) hide the gutter of both panes.	*/
	@Test
	void lineNumbersCanBeHidden() throws Exception
	{
		editor.getLineNumbersSetting().setValue(false);
		open(write("l.txt", "one\n"), write("r.txt", "two\n"));
		for (boolean left : new boolean[] {true, false})
			assertFalse(session.getPane(left).getControl().getChildren()[0].getVisible());
	}

	/**	With no font chosen the panes use the default font that the Text Editors page shows.	*/
	@Test
	void panesWithoutAChosenFontUseTheDefaultFontOfTheTextEditorsPage() throws Exception
	{
		open(write("l.txt", "one\n"), write("r.txt", "two\n"));
		final FontData page = display.getSystemFont().getFontData()[0];
		final FontData pane = session.getPane(true).getTextWidget().getFont().getFontData()[0];
		assertEquals(page.getName() + " " + page.getHeight(), pane.getName() + " " + pane.getHeight());
	}

	/**	A long note in the status bar (a file's line endings) is shown whole: its cell grows with the text.	*/
	@Test
	void longStatusNoteIsNotCutOff()
	{
		final ProgressPanel2 panel = new ProgressPanel2();
		shell.setLayout(new FillLayout());
		final org.eclipse.swt.widgets.Composite bar = (org.eclipse.swt.widgets.Composite)panel.createControl(shell);
		final MergeTarget target = new MergeTarget();
		panel.attach(target);
		shell.setSize(900, 100);
		shell.open();
		target.showStatus("(EOL: MIXED vs. LF, Not editable because of mixed line-endings.)", "Default");
		while (display.readAndDispatch())
		{
		}
		final org.eclipse.swt.widgets.Control note = ((org.eclipse.swt.widgets.Composite)bar.getChildren()[1]).getChildren()[0];
		assertTrue(note.getSize().x >= note.computeSize(SWT.DEFAULT, SWT.DEFAULT).x);
	}

	private Path write(String name, String text) throws Exception
	{
		return Files.writeString(dir.resolve(name), text);
	}

	private void open(Path left, Path right)
	{
		open(left, right, OptionsBackend.createDetached());
	}

	private void open(Path left, Path right, OptionsBackend options)
	{
		final ProgressController progress = new ProgressController(new ProgressMonitor2()
		{
			@Override
			public void setText(String text)
			{
			}

			@Override
			public void setProgress(long done, long total)
			{
			}
		});
		final ProcessListener listener = new ProcessListener()
		{
			@Override
			public void onStart()
			{
				session.setActive(true);
			}

			@Override
			public void onStop()
			{
				session.setActive(false);
				session.setPaused(true);
			}

			@Override
			public boolean isDisposed()
			{
				return shell.isDisposed();
			}
		};
		final ProcessRunner runner = new ProcessRunner(progress, listener, result -> display.asyncExec(() -> result.runInEdt(null)),
			job -> new Thread(job).start());
		final AppSettings settings = new AppSettings(OptionsBackend.createDetached(), AppContext.create(dir.resolve("i"), dir.resolve("c")));
		session = new CompareSession(settings, new TextSettings(text, editor), runner, new Model(null), () -> {}, () -> {}, new ShellOwner(new DialogRegistry(), shell));
		session.setOptions(options);
		shell.setLayout(new FillLayout());
		session.createControl(shell);
		shell.setSize(900, 500);
		shell.open();
		session.setSources(new CompareSource(left, FileEncoding.defaultEncoding()), new CompareSource(right, FileEncoding.defaultEncoding()));
		waitFor(() -> !session.getStatus().isEmpty() && !session.isBusy());
	}

	private void waitFor(BooleanSupplier condition)
	{
		final long end = System.currentTimeMillis() + 20_000;
		while (!condition.getAsBoolean())
		{
			assertTrue(System.currentTimeMillis() < end, "timed out");
			if (!display.readAndDispatch())
				display.sleep();
		}
	}
}
