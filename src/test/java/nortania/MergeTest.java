package nortania;

import static org.junit.jupiter.api.Assertions.assertAll;
import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTimeoutPreemptively;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Duration;
import java.util.HashSet;
import java.util.List;
import java.util.stream.IntStream;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.FontData;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Shell;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
	Three-way merge (area 9): the merge rules of CompareLoadTask, and the merge panel joined as MergeWindow joins it
	(tasks run off the UI thread, results applied on it): open merged, take a side of a conflict and save; the
	new-merge dialog refuses a missing file.
*/
class MergeTest
{
	private static final String BASE = "a\nb\nc\nd\ne\nf\ng\n";

	@TempDir
	Path dir;

	private final Display display = Display.getDefault();
	private final Shell shell = new Shell(display);
	private final FileSystemAccess text = new FileSystemAccess(OptionsBackend.createDetached());
	private final EditorSettings editor = new EditorSettings(OptionsBackend.createDetached());

	@AfterEach
	void tearDown()
	{
		shell.dispose();
	}

	@Test
	void mergeRules()
	{
		final List<String> base = EditorDocument.split(BASE);
		final List<MergeNode> leftOnly = CompareLoadTask.merge(base, EditorDocument.split("a\nB\nc\nd\ne\nf\ng\n"), base);
		final List<MergeNode> rightOnly = CompareLoadTask.merge(base, base, EditorDocument.split("a\nb\nc\nd\ne\nF\ng\n"));
		final List<MergeNode> same = CompareLoadTask.merge(base, EditorDocument.split("a\nb\nX\nd\ne\nf\ng\n"), EditorDocument.split("a\nb\nX\nd\ne\nf\ng\n"));
		final List<MergeNode> conflict = CompareLoadTask.merge(base, EditorDocument.split("a\nb\nL\nd\ne\nf\ng\n"), EditorDocument.split("a\nb\nR\nd\ne\nf\ng\n"));
		assertAll(
			() -> assertEquals("a\nB\nc\nd\ne\nf\ng\n", text(leftOnly)),
			() -> assertEquals(MergeNode.Kind.LEFT, leftOnly.get(1).getKind()),
			() -> assertEquals("a\nb\nc\nd\ne\nF\ng\n", text(rightOnly)),
			() -> assertEquals(MergeNode.Kind.RIGHT, rightOnly.get(1).getKind()),
			() -> assertEquals("a\nb\nX\nd\ne\nf\ng\n", text(same)),
			() -> assertEquals(MergeNode.Kind.BOTH, same.get(1).getKind()),
			() -> assertEquals("a\nb\n<<<<<<< left\nL\n=======\nR\n>>>>>>> right\nd\ne\nf\ng\n", text(conflict)),
			() -> assertEquals(MergeNode.Kind.CONFLICT, conflict.get(1).getKind()),
			() -> assertEquals("a\nB\nc\nd\ne\nf\ng\n", text(CompareLoadTask.merge(base, EditorDocument.split("a\r\nB\r\nc\r\nd\r\ne\r\nf\r\ng\r\n"), base)), "CRLF left lines equal LF base lines"),
			() -> assertEquals("a\r\nb\nR\r\n", text(CompareLoadTask.merge(EditorDocument.split("a\r\nb\nc\r\n"), EditorDocument.split("a\r\nb\nc\r\n"), EditorDocument.split("a\r\nb\nR\r\n"))), "mixed line endings: an unchanged left is no conflict"),
			() -> assertEquals("a\nb\nR\n", text(CompareLoadTask.merge(EditorDocument.split("a\nb\nc\n"), EditorDocument.split("a\rb\rc\r"), EditorDocument.split("a\nb\nR\n"))), "CR-only left lines equal LF base lines"),
			() -> assertEquals("a\r\nR\r\n", text(CompareLoadTask.merge(EditorDocument.split("a"), EditorDocument.split("a"), EditorDocument.split("a\r\nR\r\n"))), "a base without a line break takes the right's CRLF"));
	}

	/**	A file whose first line ends in a lone CR before CRLF: the left's changed CRLF line was merged CR-only ('L\r').	*/
	@Test
	void loneCrBeforeCrlfLeavesTheMergedLinesCrlf()
	{
		final List<String> base = EditorDocument.split("a\r\r\nb\r\nc\r\n");
		assertEquals("a\r\r\nL\r\nc\r\n", text(CompareLoadTask.merge(base, EditorDocument.split("a\r\r\nL\r\nc\r\n"), base)));
	}

	/**	The right's first of three blank lines turned a comment and the left's removal of one blank line: both are kept, as by git (the removal was lost).	*/
	@Test
	void editOfARepeatedLineAndRemovalOfAnotherBothKept()
	{
		final List<String> base = EditorDocument.split("f() {\n}\n\n\n\ng();\n");
		assertEquals("f() {\n}\n// g follows\n\ng();\n", text(CompareLoadTask.merge(base, EditorDocument.split("f() {\n}\n\n\ng();\n"), EditorDocument.split("f() {\n}\n// g follows\n\n\ng();\n"))));
	}

	/**	UTF-16 chosen for a little-endian file with a byte-order mark saves it little-endian, not big-endian; a Save As to a new file keeps its charset and BOM.	*/
	@Test
	void chosenUtf16KeepsByteOrder() throws Exception
	{
		final Path file = dir.resolve("le.txt");
		Files.write(file, new byte[] {(byte)0xFF, (byte)0xFE, 'a', 0});
		new CompareSource(file, FileEncoding.of("UTF-16")).write(List.of("\u00e9"), null, Callback2.NONE);
		assertArrayEquals(new byte[] {(byte)0xFF, (byte)0xFE, (byte)0xE9, 0}, Files.readAllBytes(file));
		new CompareSource(dir.resolve("new.txt"), new CompareSource(file, FileEncoding.defaultEncoding())).write(List.of("\u00e9"), null, Callback2.NONE);
		assertArrayEquals(new byte[] {(byte)0xFF, (byte)0xFE, (byte)0xE9, 0}, Files.readAllBytes(dir.resolve("new.txt")), "Save As keeps the charset and BOM");
	}

	/**	A UTF-16 file without a byte-order mark, read with UTF-16 chosen (big-endian), is saved without one.	*/
	@Test
	void chosenUtf16WithoutByteOrderMarkSavedWithoutOne() throws Exception
	{
		final Path file = Files.write(dir.resolve("be.txt"), new byte[] {0, 'a'});
		new CompareSource(file, FileEncoding.of("UTF-16")).write(List.of("\u00e9"), null, Callback2.NONE);
		assertArrayEquals(new byte[] {0, (byte)0xE9}, Files.readAllBytes(file));
	}

	/**	A save of a new file in new folders that fails (a full disk, a charset that can't write the text) leaves no empty folder.	*/
	@Test
	void failedSaveLeavesNoFolder()
	{
		new CompareSource(dir.resolve("new/sub/x.txt"), FileEncoding.of("US-ASCII")).write(List.of("\u00e9"), null, Callback2.NONE);
		assertFalse(Files.exists(dir.resolve("new")));
	}

	@Test
	void sidesDifferingThroughoutMergeAtOnce()
	{
		final List<String> base = IntStream.range(0, 20000).mapToObj(i -> "b" + i + "\n").toList();
		final List<String> left = base.stream().map(line -> "l" + line).toList(), right = base.stream().map(line -> "r" + line).toList();
		final List<MergeNode> nodes = assertTimeoutPreemptively(Duration.ofSeconds(5), () -> CompareLoadTask.merge(base, left, right));
		assertEquals(List.of(MergeNode.Kind.CONFLICT), nodes.stream().map(MergeNode::getKind).toList());
	}

	/**	The connector finds the block of each of many chunks at once (each scroll of a merge of 30,000 conflicts took seconds).	*/
	@Test
	void manyChunksFoundAtOnce()
	{
		final List<SeqBlock> blocks = IntStream.range(0, 200000).mapToObj(i -> new SeqBlock(i, i, i + 1, i, i + 1, BlockType.modified, null)).toList();
		final LineIndex index = new LineIndex(DiffSide.LEFT, blocks);
		assertTimeoutPreemptively(Duration.ofSeconds(5), () -> blocks.forEach(block -> index.startOf(new DiffSpan(block, DiffSide.LEFT))));
	}

	@Test
	void threeFilesOpenMerged() throws Exception
	{
		final MergePanel panel = open(write("base.txt", BASE));
		final StyledText merged = panel.getView().getMergeViewer();
		assertEquals("A\nb\n<<<<<<< left\nL\n=======\nR\n>>>>>>> right\nd\ne\nf\nG\n", merged.getText());
		assertEquals(1, panel.getView().getConflicts().size());
		assertEquals(1, panel.viewState.count(MergeNode.Kind.CONFLICT));
		assertNotNull(merged.getLineBackground(0), "left change coloured");
		assertEquals(new EditorColorScheme(text.lightScheme()).getConflictLightAttribute().getColor(), merged.getLineBackground(3), "conflict in the scheme's colour");
		assertNull(merged.getLineBackground(1));
		assertFalse(panel.hasModifications());
	}

	@Test
	void conflictTakenFromOneSideThenSaved() throws Exception
	{
		final Path base = write("base.txt", BASE);
		final MergePanel panel = open(base);
		panel.getView().getRightViewer().notifyListeners(SWT.FocusIn, new Event()); // Ctrl+Tab to the tool bar passes the right pane
		assertTrue(panel.getView().take(false));
		assertNull(panel.getView().getLeftViewer().getLineBackground(2), "the left side of the conflict is no longer coloured");
		assertNotNull(panel.getView().getRightViewer().getLineBackground(2), "the taken side shows its change");
		assertEquals(panel.getView().getMergeViewer().getLineBackground(2), panel.getView().getRightViewer().getLineBackground(2));
		assertEquals(MergeNode.Kind.RIGHT, ((MergeNode) panel.getView().leftModel.nodeAt(6)).getKind(), "the chunks after the conflict follow it");
		assertTrue(panel.getMergeModified().isModified());
		assertEquals(PaneSide.Merge, panel.getView().getActiveSide());
		panel.saveCurrent();
		assertEquals("A\nb\nR\nd\ne\nf\nG\n", Files.readString(base));
		assertFalse(panel.getMergeModified().isModified());
		assertEquals(0, panel.getView().getConflicts().size());
	}

	/**	A Latin-1 side's line merged into an ASCII base is saved in Latin-1, as git merge-file keeps its bytes (it was written as UTF-8).	*/
	@Test
	void latin1SideMergedIntoAnAsciiBaseStaysLatin1() throws Exception
	{
		final Path base = write("base.txt", "a\nb\nc\n");
		final Path left = Files.write(dir.resolve("left.txt"), "a\nb caf\u00e9\nc\n".getBytes(java.nio.charset.StandardCharsets.ISO_8859_1));
		final MergePanel panel = open(base, left, write("right.txt", "a\nb\nc\nd\n"));
		panel.saveCurrent();
		assertArrayEquals("a\nb caf\u00e9\nc\nd\n".getBytes(java.nio.charset.StandardCharsets.ISO_8859_1), Files.readAllBytes(base));
	}

	/**	Save at the close question writes such a merged file in Latin-1 too, as Save does (it was written as UTF-8).	*/
	@Test
	void latin1SideSavedAtTheCloseQuestionStaysLatin1() throws Exception
	{
		final Path base = write("base.txt", "a\nb\nc\n");
		final Path left = Files.write(dir.resolve("left.txt"), "a\nb caf\u00e9\nc\n".getBytes(java.nio.charset.StandardCharsets.ISO_8859_1));
		final MergePanel panel = open(base, left, write("right.txt", "a\nb\nc\nd\n"));
		panel.getView().getMergeViewer().replaceTextRange(0, 0, "z\n");
		new SaveChoiceAction(panel, Callback2.NONE).accept(CompletionTask2.YES);
		assertArrayEquals("z\na\nb caf\u00e9\nc\nd\n".getBytes(java.nio.charset.StandardCharsets.ISO_8859_1), Files.readAllBytes(base));
	}

	/**	After an edit above a conflict, taking a side still resolves that conflict's chunk, and the chunks move with the lines.	*/
	@Test
	void conflictTakenAfterAnEditAboveIt() throws Exception
	{
		final MergeContext view = open(write("base.txt", BASE)).getView();
		view.getMergeViewer().replaceTextRange(0, 0, "new\n");
		view.getMergeViewer().setCaretOffset(view.getMergeViewer().getOffsetAtLine(4));
		assertTrue(view.take(false));
		assertEquals(MergeNode.Kind.RIGHT, ((MergeNode) view.leftModel.nodeAt(3)).getKind());
		assertEquals(7, view.leftModel.nodeAt(7).getStart(), "the last chunk (G) moved down a line");
		assertNull(view.getLeftViewer().getLineBackground(2), "the left side of the conflict is no longer coloured");
	}

	/**	A line typed into a conflict, then that side taken: its chunk holds both taken lines (the connector band covers them).	*/
	@Test
	void conflictTakenAfterALineTypedIntoIt() throws Exception
	{
		final MergeContext view = open(write("base.txt", BASE)).getView();
		view.getMergeViewer().replaceTextRange(view.getMergeViewer().getOffsetAtLine(4), 0, "M\n");
		assertTrue(view.take(true));
		assertEquals("A\nb\nL\nM\nd\ne\nf\nG\n", view.getMergeViewer().getText());
		assertEquals(2, view.leftModel.nodeAt(2).getLineCount());
	}

	/**	The merged text cleared and a conflict pasted in: Take takes its side (the emptied old chunks name no markers of it).	*/
	@Test
	void conflictPastedIntoAClearedPaneTaken() throws Exception
	{
		final MergeContext view = open(write("base.txt", BASE)).getView();
		final StyledText merged = view.getMergeViewer();
		merged.replaceTextRange(0, merged.getCharCount(), "");
		merged.replaceTextRange(0, 0, "<<<<<<< a\nx\n=======\ny\n>>>>>>> b\n");
		assertTrue(view.take(false));
		assertEquals("y\n", merged.getText());
	}

	/**	A line split at the start of a conflict (text typed before its marker, then Return): the marker line keeps the conflict's colour; a side taken then resolves the whole chunk.	*/
	@Test
	void chunkColoursFollowALineSplit() throws Exception
	{
		final MergeContext view = open(write("base.txt", BASE)).getView();
		final StyledText merged = view.getMergeViewer();
		merged.replaceTextRange(merged.getOffsetAtLine(2), 0, "new");
		merged.replaceTextRange(merged.getOffsetAtLine(2) + 3, 0, "\n");
		assertNotNull(merged.getLineBackground(3));
		assertTrue(view.take(true));
		assertEquals(MergeNode.Kind.LEFT, ((MergeNode) view.leftModel.nodeAt(2)).getKind());
		assertNull(view.getRightViewer().getLineBackground(2), "the right side is no longer a conflict");
	}

	/**	Reload after the left file changed on disk: the first line's old change colour does not stay (a fresh open shows none).	*/
	@Test
	void reloadShowsOnlyTheNewChunkColours() throws Exception
	{
		final MergePanel panel = open(write("base.txt", BASE));
		write("left.txt", "a\nb\nc\nd\ne\nf\ng\nh\n");
		panel.applyAll();
		final StyledText merged = panel.getView().getMergeViewer();
		final long end = System.currentTimeMillis() + 20_000;
		while (!panel.getView().getLeftViewer().getText().endsWith("h\n"))
		{
			assertTrue(System.currentTimeMillis() < end, "timed out");
			if (!display.readAndDispatch())
				display.sleep();
		}
		assertNull(merged.getLineBackground(0));
		assertNull(panel.getView().getLeftViewer().getLineBackground(0));
	}

	/**	Reload after the merged result was saved into the base file merges against the base it had, not against that result (both sides' changes were undone, 'No conflicts').	*/
	@Test
	void reloadAfterSaveMergesAgainstTheBase() throws Exception
	{
		final MergePanel panel = open(write("base.txt", BASE));
		assertTrue(panel.getView().take(true));
		panel.saveCurrent();
		panel.applyAll();
		final StyledText merged = panel.getView().getMergeViewer();
		final long end = System.currentTimeMillis() + 20_000;
		while (merged.getText().startsWith("A\nb\nL\n"))
		{
			assertTrue(System.currentTimeMillis() < end, "timed out");
			if (!display.readAndDispatch())
				display.sleep();
		}
		assertEquals("A\nb\n<<<<<<< left\nL\n=======\nR\n>>>>>>> right\nd\ne\nf\nG\n", merged.getText());
	}

	/**	After an edit of a side pane, that side's lines of the chunks below move with them (the connector follows).	*/
	@Test
	void sideEditMovesItsChunks() throws Exception
	{
		final MergeContext view = open(write("base.txt", BASE)).getView();
		view.getRightViewer().replaceTextRange(0, 0, "new\n");
		assertEquals(3, ((MergeNode) view.leftModel.nodeAt(2)).getDiffNode().getStart(), "the conflict's right lines moved down");
		assertEquals(2, ((MergeNode) view.leftModel.nodeAt(2)).getLeftNode().getStart());
	}

	/**	A side pane resized by a layout or the window follows the merged pane again (it kept a place of its old size).	*/
	@Test
	void resizedSidePaneFollowsTheMergedPane() throws Exception
	{
		final MergeContext view = open(write("base.txt", "x\n".repeat(100)), "x\n".repeat(100), "x\n".repeat(100)).getView();
		view.getRightViewer().setTopIndex(30);
		view.getRightViewer().setSize(view.getRightViewer().getSize().x, 50);
		assertEquals(view.getMergeViewer().getTopIndex(), view.getRightViewer().getTopIndex());
	}

	/**	A merge with an empty base is one conflict of both files: each side pane follows its own part of it.	*/
	@Test
	void sidePanesFollowTheirPartOfAConflict() throws Exception
	{
		final String lines = IntStream.range(0, 100).mapToObj(i -> i + "\n").reduce("", String::concat);
		final MergeContext view = open(write("base.txt", ""), lines, lines.replace("\n", "r\n")).getView();
		view.getMergeViewer().setTopIndex(11);
		view.getMergeViewer().notifyListeners(ScrollEvent.SCROLLED, new Event()); // as its paint at the new place does
		assertEquals(10, view.getLeftViewer().getTopIndex());
		view.getMergeViewer().setTopIndex(112);
		view.getMergeViewer().notifyListeners(ScrollEvent.SCROLLED, new Event());
		assertEquals(10, view.getRightViewer().getTopIndex());
	}

	/**	The merged pane at its end: the right pane stopped short of its last lines, which the left side removed (the band ran off the bottom).	*/
	@Test
	void mergedPaneAtItsEndTakesASideToItsEnd() throws Exception
	{
		final String lines = IntStream.range(0, 100).mapToObj(i -> i + "\n").reduce("", String::concat);
		final MergeContext view = open(write("base.txt", lines + "gone\n".repeat(5)), lines, lines + "gone\n".repeat(5)).getView();
		final StyledText right = view.getRightViewer();
		view.getMergeViewer().setTopIndex(view.getMergeViewer().getLineCount());
		view.getMergeViewer().notifyListeners(ScrollEvent.SCROLLED, new Event());
		assertTrue(right.getLinePixel(104) + right.getLineHeight() <= right.getClientArea().height, "the right file's last line in view");
	}

	/**	Taking a side whose last line has no line break (the end of its file) leaves none at the end of the merged file.	*/
	@Test
	void conflictAtTheEndTakenWithoutALineBreak() throws Exception
	{
		final MergeContext view = open(write("base.txt", "a\nb"), "a\nL", "a\nR").getView();
		assertTrue(view.take(true));
		assertEquals("a\nL", view.getMergeViewer().getText());
		assertNotNull(view.getMergeViewer().getLineBackground(1), "the taken last line keeps its colour");
		assertNull(view.getRightViewer().getLineBackground(1), "the right side is no longer a conflict");
	}

	/**	The rest of the merged text cut (a conflict at the end with it), then a conflict above taken: the cut conflict takes no line break off.	*/
	@Test
	void conflictTakenAfterTheRestWasCut() throws Exception
	{
		final MergeContext view = open(write("base.txt", "1\n2\n3\n4"), "1\n3\nL4", "1\nR2\n3\nR4").getView();
		view.getMergeViewer().replaceTextRange(view.getMergeViewer().getOffsetAtLine(5), view.getMergeViewer().getCharCount() - view.getMergeViewer().getOffsetAtLine(5), "");
		assertTrue(view.take(true));
		assertEquals("1\n", view.getMergeViewer().getText());
	}

	/**	A side's lines of a conflict at the end deleted, then that side taken: nothing was taken, so no line break goes.	*/
	@Test
	void emptiedConflictSideTakenKeepsTheLineBreak() throws Exception
	{
		final MergeContext view = open(write("base.txt", "1\n2"), "1\nL", "1\nR").getView();
		view.getMergeViewer().replaceTextRange(view.getMergeViewer().getOffsetAtLine(2), 2, "");
		assertTrue(view.take(true));
		assertEquals("1\n", view.getMergeViewer().getText());
	}

	/**	CR-only files: a conflict is only its differing line, taken with its line break; the lines below lose the conflict colour.	*/
	@Test
	void crOnlyConflictTakenKeepsItsLineBreaks() throws Exception
	{
		final MergeContext view = open(write("base.txt", "a\rb\rc\r"), "a\rL\rc\r", "a\rR\rc\r").getView();
		assertTrue(view.take(false));
		assertEquals("a\rR\rc\r", view.getMergeViewer().getText());
		assertNull(view.getMergeViewer().getLineBackground(2));
	}

	/**	Return in a merged CRLF file whose first line ends in a lone CR before CRLF put a lone CR in it ('L\rnew\r\n' saved).	*/
	@Test
	void returnAfterALoneCrBeforeCrlfTypesCrlf() throws Exception
	{
		final StyledText merged = open(write("base.txt", "a\r\r\nb\r\n"), "a\r\r\nb\r\n", "a\r\r\nb\r\n").getView().getMergeViewer();
		final Event key = new Event();
		key.keyCode = SWT.CR;
		key.character = '\r';
		key.doit = true;
		merged.setCaretOffset(5);
		merged.notifyListeners(org.eclipse.swt.custom.ST.VerifyKey, key);
		assertEquals("a\r\r\nb\r\n\r\n", merged.getText());
	}

	/**	Ctrl+Shift+Up on the last line (no line break) of mixed line endings moves it up (the line above lost its last character).	*/
	@Test
	void lastLineMovedUpInMixedLineEndings() throws Exception
	{
		final StyledText merged = open(write("base.txt", "a\r\nb\nc"), "a\r\nb\nc", "a\r\nb\nc").getView().getMergeViewer();
		final Event key = new Event();
		key.keyCode = SWT.ARROW_UP;
		key.stateMask = SWT.MOD1 | SWT.MOD2;
		key.doit = true;
		merged.setCaretOffset(merged.getCharCount());
		merged.notifyListeners(org.eclipse.swt.custom.ST.VerifyKey, key);
		assertEquals("a\r\nc\r\nb", merged.getText());
	}

	/**	Right side lines that read like the middle or end marker (a heading underline, a quote) are not taken with the left side.	*/
	@Test
	void markerLikeSideLineNotTaken() throws Exception
	{
		final MergeContext view = open(write("base.txt", "T\n-\n"), "L\n-\n", "R\n=======\n>>>>>>> q\n").getView();
		assertTrue(view.take(true));
		assertEquals("L\n-\n", view.getMergeViewer().getText());
	}

	/**	Both sides retitle a reStructuredText section underlined with '<': the conflict is counted and taken whole.	*/
	@Test
	void sectionUnderlinedWithStartMarkersTaken() throws Exception
	{
		final MergeContext view = open(write("base.txt", "a\n<<<<<<<<\n"), "Left\n<<<<<<<<<<\n", "Right\n<<<<<<<<<<<\n").getView();
		assertEquals(1, view.getConflicts().size());
		assertTrue(view.take(true));
		assertEquals("Left\n<<<<<<<<<<\n", view.getMergeViewer().getText());
	}

	/**	Lines both sides keep that show a conflict (a file about merging) are no conflict, also once a line was added among them: one is counted, and taken (they were counted, then taken too).	*/
	@Test
	void conflictShownByBothSidesNotTaken() throws Exception
	{
		final String shown = "<<<<<<< ours\nx\n=======\ny\n>>>>>>> theirs\n";
		final MergeContext view = open(write("base.txt", "a\n" + shown), "L\n" + shown, "R\n" + shown).getView();
		view.getMergeViewer().replaceTextRange(view.getMergeViewer().getOffsetAtLine(6), 0, "z\n"); // a line added among them
		assertEquals(1, view.getConflicts().size());
		assertTrue(view.take(true));
		assertFalse(view.take(true));
		assertEquals("L\n<<<<<<< ours\nz\nx\n=======\ny\n>>>>>>> theirs\n", view.getMergeViewer().getText());
	}

	/**	A conflict taken below the view (the next one after the caret) is scrolled into it.	*/
	@Test
	void conflictTakenBelowTheViewIsShown() throws Exception
	{
		final String lines = "x\n".repeat(100);
		final MergeContext view = open(write("base.txt", lines + "b\n"), lines + "L\n", lines + "R\n").getView();
		view.getMergeViewer().setTopIndex(0);
		view.getMergeViewer().setCaretOffset(0);
		assertTrue(view.take(true));
		final int y = view.getMergeViewer().getLinePixel(100);
		assertTrue(y >= 0 && y < view.getMergeViewer().getClientArea().height, "taken line in view");
	}

	/**	The merge panes use the editor font and tab width of the file compare.	*/
	@Test
	void panesUseTheEditorFontAndTabWidth() throws Exception
	{
		text.setFont(new FontData("Serif", 13, SWT.NORMAL).toString());
		editor.setTabSize(7);
		final MergeContext view = open(write("base.txt", BASE)).getView();
		for (StyledText pane : new StyledText[] {view.getLeftViewer(), view.getMergeViewer(), view.getRightViewer()})
		{
			assertEquals("Serif", pane.getFont().getFontData()[0].getName());
			assertEquals(7, pane.getTabs());
		}
	}

	/**	Font, tab width and colours changed on the Text Editors page reach an open merge at OK.	*/
	@Test
	void preferencesApplyToOpenPanes() throws Exception
	{
		final MergeContext view = open(write("base.txt", BASE)).getView();
		text.setFont(new FontData("Serif", 13, SWT.NORMAL).toString());
		editor.setTabSize(7);
		new EditorColorScheme(text.lightScheme()).getConflictLightAttribute().setColor(ColorUtil.fromRgb(0x123456));
		view.applyPreferences();
		assertEquals("Serif", view.getMergeViewer().getFont().getFontData()[0].getName());
		assertEquals(7, view.getRightViewer().getTabs());
		assertEquals(ColorUtil.fromRgb(0x123456), view.getMergeViewer().getLineBackground(3));
		assertNull(view.getMergeViewer().getLineBackground(1));
	}

	/**	A font left for another on the Text Editors page, and the last one at closing, are disposed (no native font leaks).	*/
	@Test
	void editorFontsDisposedWithThePanes() throws Exception
	{
		final MergeContext view = open(write("base.txt", BASE)).getView();
		final Font first = view.getMergeViewer().getFont();
		text.setFont(new FontData("Serif", 13, SWT.NORMAL).toString());
		view.applyPreferences();
		final Font second = view.getMergeViewer().getFont();
		assertTrue(first.isDisposed() && !second.isDisposed());
		shell.dispose();
		assertTrue(second.isDisposed());
	}

	/**	The mode actions lay the panes out side by side, with the merged pane below, or without a side.	*/
	@Test
	void modeActionsLayOutThePanes() throws Exception
	{
		final MergeContext view = open(write("base.txt", BASE)).getView();
		final Point left = view.getLeftViewer().toDisplay(0, 0), merged = view.getMergeViewer().toDisplay(0, 0);
		assertTrue(left.x < merged.x && merged.x < view.getRightViewer().toDisplay(0, 0).x, "left | merge | right");

		new ModeAction(MergeMode.LEFT_RIGHT_MERGE, view).run();
		while (display.readAndDispatch())
		{
		}
		assertEquals(MergeMode.LEFT_RIGHT_MERGE, view.getMode());
		assertTrue(view.getMergeViewer().toDisplay(0, 0).y > view.getLeftViewer().toDisplay(0, 0).y + view.getLeftViewer().getSize().y, "merge below the sides");
		assertEquals(view.getLeftViewer().toDisplay(0, 0).y, view.getRightViewer().toDisplay(0, 0).y);

		new ModeAction(MergeMode.MERGE_RIGHT, view).run();
		assertFalse(view.getLeftViewer().isVisible());
		assertTrue(view.getMergeViewer().toDisplay(0, 0).x < view.getRightViewer().toDisplay(0, 0).x);
	}

	/**	Back from the layout with the merged pane below, a window resize made the merged pane vanish (laid out by that layout still).	*/
	@Test
	void mergedPaneStaysAfterTheSplitLayoutAndAResize() throws Exception
	{
		final MergeContext view = open(write("base.txt", BASE)).getView();
		new ModeAction(MergeMode.LEFT_RIGHT_MERGE, view).run();
		new ModeAction(MergeMode.LEFT_MERGE_RIGHT, view).run();
		while (display.readAndDispatch())
		{
		}
		shell.setSize(1000, 520);
		while (display.readAndDispatch())
		{
		}
		assertTrue(view.getLeftViewer().toDisplay(0, 0).x < view.getMergeViewer().toDisplay(0, 0).x, "beside the left pane, not behind it");
	}

	/**	A layout hiding the pane that had the keys gives them to the merged pane: Save acts on it, not on the left file.	*/
	@Test
	void hiddenSidePaneLeavesTheKeysToTheMergedPane() throws Exception
	{
		final MergeContext view = open(write("base.txt", BASE)).getView();
		view.getRightViewer().notifyListeners(SWT.FocusIn, new Event());
		new ModeAction(MergeMode.LEFT_MERGE, view).run();
		assertEquals(PaneSide.Merge, view.getActiveSide());
	}

	/**	Save As proposed 'Untitled' in the folder NortaNia was started from: Return wrote the merge there, and the window merged into it.	*/
	@Test
	void saveAsProposesTheSidesFile() throws Exception
	{
		final Path merged = dir.resolve("merged.txt");
		final MergePanel panel = open(merged);
		final boolean[] open = {true};
		display.timerExec(1000, new Runnable()
		{
			@Override
			public void run()
			{
				if (!open[0])
					return;
				for (int type : new int[] {SWT.KeyDown, SWT.KeyUp})
				{
					final Event key = new Event();
					key.type = type;
					key.character = SWT.CR;
					key.keyCode = SWT.CR;
					display.post(key);
				}
				display.timerExec(700, this);
			}
		});
		panel.saveAllSides();
		open[0] = false;
		assertEquals(merged, panel.getMergeFile().getPath());
		assertTrue(Files.exists(merged));
	}

	/**	Save in an untouched side pane leaves its file as another window saved it since.	*/
	@Test
	void untouchedSidePaneSavesNothing() throws Exception
	{
		final MergePanel panel = open(write("base.txt", BASE));
		panel.getView().getLeftViewer().notifyListeners(SWT.FocusIn, new Event());
		write("left.txt", "saved elsewhere\n");
		panel.saveCurrent();
		assertEquals("saved elsewhere\n", Files.readString(dir.resolve("left.txt")));
	}

	@Test
	void dialogRefusesMissingFile() throws Exception
	{
		final History history = History.create(dir, new StoreFactory(), new HashSet<>());
		final NewFileMergeDialog dialog = new NewFileMergeDialog(false, write("l.txt", "l\n"), write("r.txt", "r\n"), dir.resolve("missing.txt"), history, owner());
		final int[] option = {-2};
		dialog.open(o -> option[0] = o);
		try
		{
			assertFalse(dialog.revalidate(), "a missing base file is refused");
			dialog.baseFileChooser.setPath(write("b.txt", "b\n"));
			assertTrue(dialog.revalidate());
			dialog.rightFileChooser.setPath(Files.write(dir.resolve("bin"), new byte[] {'a', 0, 'b'}));
			assertFalse(dialog.revalidate(), "a binary side keeps the dialog open");
		}
		finally
		{
			dialog.close(-1);
		}
	}

	/**	A binary side is refused, not shown (and saved) as garbled text.	*/
	@Test
	void binaryFileIsNotMerged() throws Exception
	{
		final Path binary = Files.write(dir.resolve("bin"), new byte[] {'a', 0, 'b'});
		final CompareLoadTask task = new CompareLoadTask(null, source(binary), source(write("r.txt", "r\n")), source(write("b.txt", "b\n")), true, true);
		assertThrows(ReadException.class, () -> task.run(new ProgressMonitor2()
		{
			@Override
			public void setText(String text)
			{
			}

			@Override
			public void setProgress(long value, long total)
			{
			}
		}, CancelCheck.NONE));
	}

	/**	UTF-16 files without a byte-order mark, UTF-16 chosen in New 3-Way Merge: merged, not refused as binary for their NUL bytes.	*/
	@Test
	void chosenUtf16FilesWithoutByteOrderMarkMerged() throws Exception
	{
		final FileEncoding utf16 = FileEncoding.of("UTF-16");
		final CompareSource[] sources = new CompareSource[3];
		for (int i = 0; i < 3; i++)
			sources[i] = new CompareSource(Files.write(dir.resolve(i + ".txt"), ("a\nb" + i + "\n").getBytes(java.nio.charset.StandardCharsets.UTF_16BE)), utf16);
		assertNotNull(new CompareLoadTask(null, sources[0], sources[1], sources[2], true, true).run(new ProgressMonitor2()
		{
			@Override
			public void setText(String text)
			{
			}

			@Override
			public void setProgress(long value, long total)
			{
			}
		}, CancelCheck.NONE));
	}

	/**	A side the merge can't read is refused, naming the reason, before its window opens.	*/
	@Test
	void folderSideRefusedWithReason()
	{
		final ReadException e = assertThrows(ReadException.class, () -> CompareLoadTask.check(dir));
		assertTrue(e.getMessage().contains(dir + "\nDetails: Is a directory"), e.getMessage());
	}

	/**	A side replaced by a pipe is refused, not waited on: Reload (or the start) hung without end.	*/
	@Test
	void pipeSideRefused() throws Exception
	{
		final Path pipe = dir.resolve("pipe");
		new ProcessBuilder("mkfifo", pipe.toString()).start().waitFor();
		assertTimeoutPreemptively(Duration.ofSeconds(5), () -> assertThrows(ReadException.class, () -> CompareLoadTask.check(pipe)));
	}

	private MergePanel open(Path base) throws Exception
	{
		return open(base, "A\nb\nL\nd\ne\nf\ng\n", "a\nb\nR\nd\ne\nf\nG\n");
	}

	private MergePanel open(Path base, String leftText, String rightText) throws Exception
	{
		return open(base, write("left.txt", leftText), write("right.txt", rightText));
	}

	private MergePanel open(Path base, Path left, Path right) throws Exception
	{
		final boolean[] done = {false};
		final MergePanel[] panel = {null};
		panel[0] = new MergePanel(new ProjectState(), task -> new Thread(() -> {
			try
			{
				final ProgressResult result = task.run(new ProgressMonitor2()
				{
					@Override
					public void setText(String text)
					{
					}

					@Override
					public void setProgress(long value, long total)
					{
					}
				}, CancelCheck.NONE);
				display.asyncExec(() -> {
					result.runInEdt(owner());
					done[0] = true;
				});
			}
			catch (ReadException e)
			{
				throw new IllegalStateException(e);
			}
		}).start(), new MergeSettings(new TextSettings(text, editor)), owner(), () -> {});
		shell.setLayout(new FillLayout());
		panel[0].createControl((org.eclipse.swt.widgets.Composite)shell);
		shell.setSize(900, 500);
		shell.open();
		panel[0].applyFiles(source(left), source(right), source(base));
		final long end = System.currentTimeMillis() + 20_000;
		while (!done[0])
		{
			assertTrue(System.currentTimeMillis() < end, "timed out");
			if (!display.readAndDispatch())
				display.sleep();
		}
		return panel[0];
	}

	private static CompareSource source(Path path)
	{
		return new CompareSource(path, FileEncoding.defaultEncoding());
	}

	private static String text(List<MergeNode> nodes)
	{
		return String.join("", nodes.stream().flatMap(node -> node.getMergedLines().stream()).toList());
	}

	private Path write(String name, String text) throws Exception
	{
		return Files.writeString(dir.resolve(name), text);
	}

	private BrowseMode owner()
	{
		return BrowseMode.of(new ShellOwner(new DialogRegistry(), shell));
	}
}

