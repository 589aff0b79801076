/*
 * Tests the file compare's line diff through a small DiffContentsModel subclass, which loads two
 * files from a temp folder and returns the resulting FileComparison. Results are mostly checked
 * through a compact text form of the diff blocks, together with line texts, in-line change ranges,
 * syntax annotations and the messages shown for files that cannot be compared. The cases cover the
 * whitespace, case and line-ending options, Unicode case folding, surrogate pairs, compact-mode
 * folding and time limits on large inputs. They also cover the release of an earlier result, and
 * binary, unreadable, oversized and UTF-32 files.
 */
package nortania;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTimeoutPreemptively;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.lang.ref.WeakReference;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Duration;
import java.util.List;
import java.util.Locale;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
	The rules the file compare rests on, through DiffContentsModel as the compare session uses it: loading, the line
	diff with its options, and files that cannot be compared.
*/
class CompareDiffTest
{
	/**	Two files as a compare model loads them.	*/
	private static final class Files2 extends FileContents
	{
		Files2(TextLines left, TextLines right, boolean leftEditable, boolean rightEditable, String reason, SourceRef leftRef, SourceRef rightRef, Encoding left2, Encoding right2, boolean loadFully)
		{
			// The two arguments after the reason are always null, and both charsets are UTF-8.
			super(left, right, leftEditable, rightEditable, reason, null, null, leftRef, rightRef, left2, right2, loadFully, StandardCharsets.UTF_8, StandardCharsets.UTF_8);
		}

		@Override
		protected Object identity()
		{
			return this;
		}

		@Override
		protected boolean matches(FileContents other)
		{
			return other == this;
		}

		@Override
		protected String getFingerprint()
		{
			return null;
		}

		@Override
		protected String getLabel()
		{
			return null;
		}

		@Override
		protected String getPath()
		{
			return null;
		}
	}

	private static final class Model2 extends DiffContentsModel
	{
		Model2()
		{
			// The thread checks do nothing, so the model can be driven entirely from the test
			// thread, with no UI or worker thread.
			super(List.of(), new Model(null), new ThreadChecker()
			{
				@Override
				public void checkUiThread()
				{
				}

				@Override
				public void checkWorkerThread()
				{
				}
			});
		}

		/**
		 * Loads both files fully with the default encoding on each side and runs the compare
		 * straight away with no cancel check. It then returns whatever contents the model holds
		 * afterwards.
		 */
		FileComparison compare(Path left, Path right, ComparisonConfig config) throws ReadException
		{
			final Codec codec = FileEncoding.defaultEncoding().toCodec();
			// The factory passes ten of its fourteen values on to Files2, dropping lt, rt, l2 and
			// r2.
			updateContents((ContentsReader)loadFully -> createContents(new TextPredicate(8192), codec, codec, null, null, ContentSource.of(left), ContentSource.of(right), null, null, null, null, true, true, CancelCheck.NONE,
				(l, r, le, re, reason, lt, rt, ls, rs, l1, r1, l2, r2, full) -> new Files2(l, r, le, re, reason, ls, rs, l1, r1, full), false), Settings.EMPTY, config, false, true, CancelCheck.NONE);
			return (FileComparison)getContents();
		}
	}

	@TempDir
	Path dir;

	private Path file(String name, String text) throws Exception
	{
		// Files.writeString writes UTF-8 and returns the path it wrote.
		return Files.writeString(dir.resolve(name), text);
	}

	/**
	 * Renders each block as "type leftFrom-leftTo/rightFrom-rightTo;" with 0-based, end-exclusive
	 * line ranges. For example, a line inserted at index 1 on the right only reads "added
	 * 1-1/1-2;".
	 */
	private static String blocks(FileComparison comparison)
	{
		final StringBuilder result = new StringBuilder();
		for (Object block : comparison.getDiffs(true))
		{
			final SeqBlock seq = (SeqBlock)block;
			result.append(seq.getType()).append(' ').append(seq.getLeftFrom()).append('-').append(seq.getLeftTo()).append('/').append(seq.getRightFrom()).append('-').append(seq.getRightTo()).append(';');
		}
		return result.toString();
	}

	@Test
	void addedRemovedAndModifiedBlocks() throws Exception
	{
		// Left a b c d e f against right a x b c e F gives three blocks. x is inserted after a
		// (left 1-1 empty, right 1-2). d is dropped (left 3-4, right 4-4 empty). f against F is
		// one modified line at 5-6 on both sides.
		final FileComparison comparison = new Model2().compare(file("l.txt", "a\nb\nc\nd\ne\nf\n"), file("r.txt", "a\nx\nb\nc\ne\nF\n"), ComparisonConfig.None);
		assertEquals("added 1-1/1-2;removed 3-4/4-4;modified 5-6/5-6;", blocks(comparison));
		// For a text file, a side's name is its whole text; for a file that was not compared, it
		// is the reason message.
		assertEquals("a\nb\nc\nd\ne\nf\n", comparison.getLines(DiffSide.LEFT).getName());
		assertEquals(ChangeType.added, comparison.getSide(DiffSide.RIGHT).getChange(1, Placement2.at).getType());
		assertEquals(ChangeType.added, comparison.getSide(DiffSide.LEFT).getChange(1, Placement2.before).getType());
		assertEquals(SideChoice.right, comparison.getModel().alignmentAt(1));
		// In f against F, the in-line change covers only character 0 of the right line, giving the
		// range 0-1.
		final LineChange inLine = (LineChange)comparison.getSide(DiffSide.RIGHT).getSegments(5).getFirst();
		assertEquals("0-1", inLine.getStart() + "-" + inLine.getEnd());
		assertTrue(comparison.getContents().leftEnabled);
	}

	@Test
	void inLineChangeKeepsSurrogatePairsWhole() throws Exception
	{
		final FileComparison comparison = new Model2().compare(file("l.txt", "a \uD83C\uDF89 b\n"), file("r.txt", "a \uD83C\uDF8A b\n"), ComparisonConfig.None);
		final LineChange inLine = (LineChange)comparison.getSide(DiffSide.RIGHT).getSegments(0).getFirst();
		assertEquals("2-4", inLine.getStart() + "-" + inLine.getEnd());
	}

	@Test
	void compactModeFoldsUnchangedLines() throws Exception
	{
		final StringBuilder left = new StringBuilder();
		for (int i = 0; i < 30; i++)
			left.append("line ").append(i).append('\n');
		final Model2 model = new Model2();
		model.compare(file("l.txt", left.toString()), file("r.txt", left.toString().replace("line 15\n", "changed\n")), ComparisonConfig.None);
		model.setEnabled(true);
		final FileComparison compact = (FileComparison)model.getContents();
		final SideLines lines = compact.getLines(DiffSide.RIGHT);
		assertEquals(ContentType.meta, lines.getType(0));
		assertEquals(13, ((BlockRange)lines.getValue(0)).count);
		assertEquals("changed\n", lines.getText(3));
		assertEquals("modified 3-4/3-4;", blocks(compact));
		model.applyEdit(ViewSide.unified, 0, 10);
		assertEquals("line 0\n", ((FileComparison)model.getContents()).getLines(DiffSide.RIGHT).getText(0));
	}

	/**	A comment closed inside a folded run coloured the rest of the compact display as comment, up to a later comment's end.	*/
	@Test
	void compactModeColoursRowsAsTheWholeFile() throws Exception
	{
		// A 12-line doc comment, 20 code lines and a final one-line comment. The right file
		// changes only the first and last lines, so the long runs in between fold in compact mode.
		final String text = "  /**\n" + "   * doc\n".repeat(10) + "   */\n" + "  int a;\n".repeat(20) + "  /** end */\n";
		final Model2 model = new Model2();
		model.compare(file("l.java", text), file("r.java", "  /** x" + text.substring(5).replace("end", "END")), ComparisonConfig.None);
		model.setEnabled(true);
		final FileComparison compact = (FileComparison)model.getContents();
		final SideLines lines = compact.getLines(DiffSide.LEFT);
		assertEquals("  int a;\n", lines.getText(lines.getLineCount() - 3));
		// Column 2 of that row is the start of int. It must be styled as a keyword, as it is in
		// the whole file, not as comment text.
		assertEquals(TokenStyle.KEYWORD.annotation, new Highlighter(SyntaxRegistry.forFileName("l.java")).bind(compact).getAnnotations(lines)[lines.getLineCount() - 3][2]);
	}

	/**	A one-line JSON file without a final line break: the highlighter copied the line at each of its tokens (a 500 KB file froze the window for 30 s more).	*/
	@Test
	void longLastLineWithoutALineBreakIsHighlightedAtOnce() throws Exception
	{
		// 50,000 copies of a 7-char fragment make one 350,000-char line with no line break; the
		// right file only adds a closing brace.
		final String text = "{\"a\":1,".repeat(50_000);
		final FileComparison comparison = new Model2().compare(file("l.json", text), file("r.json", text + "}"), ComparisonConfig.None);
		final Highlighter highlighter = new Highlighter(SyntaxRegistry.forFileName("l.json")).bind(comparison);
		assertEquals(TokenStyle.STRING.annotation, assertTimeoutPreemptively(Duration.ofSeconds(10), () -> highlighter.getAnnotations(comparison.getLines(DiffSide.LEFT)))[0][1]);
	}

	@Test
	void ignoreWhitespaceCaseAndLineEndings() throws Exception
	{
		final Path left = file("l.txt", "int a = 1;\nfoo\n");
		final Path right = file("r.txt", "int  a=1;\nFOO\n");
		// ComparisonConfig.of takes the whitespace, case and line-ending flags in that order. With
		// none set, both lines differ; ignoring whitespace leaves only foo against FOO; adding
		// case leaves nothing.
		assertEquals("modified 0-2/0-2;", blocks(new Model2().compare(left, right, ComparisonConfig.None)));
		assertEquals("modified 1-2/1-2;", blocks(new Model2().compare(left, right, ComparisonConfig.of(true, false, false))));
		assertEquals("", blocks(new Model2().compare(left, right, ComparisonConfig.of(true, true, false))));
		// No-break space and ideographic space count as whitespace, so these lines match ones with
		// a plain space.
		assertEquals("", blocks(new Model2().compare(file("s1.txt", "a\u00A0b\nx\u3000y\n"), file("s2.txt", "a b\nx y\n"), ComparisonConfig.of(true, false, false))));
		// re-indented lines: the exact diff's only anchor, a blank line, must not decide how they pair
		assertEquals("added 0-0/0-3;", blocks(new Model2().compare(file("i1.txt", "\ta\n\tb\n\n\tc\n"), file("i2.txt", "x\n\ny\n  a\n  b\n\n  c\n"), ComparisonConfig.of(true, false, false))));

		// The CRLF file lacks a final break and shows one line fewer (0-2 against 0-3). Ignoring
		// line endings pairs a and b, leaving only that extra line as added at 2-3.
		final Path crlf = file("crlf.txt", "a\r\nb");
		final Path lf = file("lf.txt", "a\nb\n");
		assertEquals("modified 0-2/0-3;", blocks(new Model2().compare(crlf, lf, ComparisonConfig.None)));
		final FileComparison lineEndings = new Model2().compare(crlf, lf, ComparisonConfig.of(false, false, true));
		assertEquals("added 2-2/2-3;", blocks(lineEndings));
		// leftLines records the left file's line ending as CRLF.
		assertEquals(Encoding.CRLF, lineEndings.getContents().leftLines);
		final StringBuilder note = new StringBuilder();
		new Model2().compare(file("empty.txt", ""), lf, ComparisonConfig.None).appendTo(note);
		assertFalse(note.toString().contains("EOL"), "an empty file has no line endings to differ: " + note);
	}

	@Test
	void ignoreCaseUnderTurkishLocale() throws Exception
	{
		final Locale locale = Locale.getDefault();
		Locale.setDefault(Locale.forLanguageTag("tr-TR"));
		try
		{
			assertEquals("", blocks(new Model2().compare(file("l.txt", "line two\n"), file("r.txt", "LINE TWO\n"), ComparisonConfig.of(false, true, false))));
		}
		finally
		{
			Locale.setDefault(locale);
		}
	}

	@Test
	void ignoreCaseTakesLettersWhoseCasesDifferInForm() throws Exception
	{
		assertEquals("", blocks(new Model2().compare(file("l.txt", "Stra\u00DFe\n\u03BF\u03B4\u03BF\u03C3\n\u0130STANBUL\nSTRA\u1E9EE\n"), file("r.txt", "STRASSE\n\u039F\u0394\u039F\u03A3\nistanbul\nstra\u00DFe\n"), ComparisonConfig.of(false, true, false))));
	}

	@Test
	void longFilesKeepTheirChangesApart() throws Exception
	{
		// Two changes with 30,000 equal lines between them must stay two blocks, at 0-1 and
		// 30001-30002, not merge into one.
		final String lines = "line\n".repeat(30_000);
		final FileComparison comparison = new Model2().compare(file("l.txt", "a\n" + lines + "b\n"), file("r.txt", "A\n" + lines + "B\n"), ComparisonConfig.None);
		assertEquals("modified 0-1/0-1;modified 30001-30002/30001-30002;", blocks(comparison));
	}

	@Test
	void manyScatteredChangesInALongFileStayApart() throws Exception
	{
		final StringBuilder left = new StringBuilder();
		final StringBuilder right = new StringBuilder();
		// Every even line of 24,000 changes, so 12,000 separate one-line blocks are expected.
		for (int i = 0; i < 24_000; i++)
		{
			left.append("line ").append(i).append('\n');
			right.append("line ").append(i).append(i % 2 == 0 ? " changed\n" : "\n");
		}
		assertEquals(12_000, new Model2().compare(file("l.txt", left.toString()), file("r.txt", right.toString()), ComparisonConfig.None).getDiffs(true).size());
	}

	@Test
	void linesInReverseOrderEndAsOneChangeWithinSeconds() throws Exception
	{
		final StringBuilder left = new StringBuilder();
		final StringBuilder right = new StringBuilder();
		for (int i = 0; i < 40_000; i++)
		{
			left.append("line ").append(i).append('\n');
			right.insert(0, "line " + i + '\n');
		}
		final Path l = file("l.txt", left.toString());
		final Path r = file("r.txt", right.toString());
		// The right file is the left one reversed. With whitespace ignored, the diff must still
		// finish within 60 s and yield a single block.
		assertEquals(1, assertTimeoutPreemptively(Duration.ofSeconds(60), () -> new Model2().compare(l, r, ComparisonConfig.of(true, false, false))).getDiffs(true).size());
	}

	/**	A compare run again (Reload, an edit) lets the earlier result go: Reloads of a big file don't pile up its memory.	*/
	@Test
	void earlierResultIsNotKept() throws Exception
	{
		final Model2 model = new Model2();
		final Path left = file("l.txt", "a\n"), right = file("r.txt", "b\n");
		// After the second compare, only this weak reference holds the first result. System.gc is
		// only a request, so collection is tried up to ten times.
		final WeakReference<FileComparison> first = new WeakReference<>(model.compare(left, right, ComparisonConfig.None));
		model.compare(left, right, ComparisonConfig.None);
		for (int i = 0; i < 10 && first.get() != null; i++)
			System.gc();
		assertNull(first.get());
	}

	@Test
	void identicalFilesHaveNoChanges() throws Exception
	{
		final FileComparison comparison = new Model2().compare(file("l.txt", "same\ntext\n"), file("r.txt", "same\ntext\n"), ComparisonConfig.None);
		assertTrue(comparison.getDiffs(true).isEmpty());
		// isEmpty stays false even with no blocks; below it is true for the binary and oversized
		// files.
		assertFalse(comparison.isEmpty());
	}

	@Test
	void binaryUnreadableAndTooLargeFilesTellWhy() throws Exception
	{
		final Path text = file("t.txt", "text\n");
		// These bytes put a NUL at offset 2, which the message reports.
		final Path binary = Files.write(dir.resolve("b.bin"), new byte[] {'P', 'K', 0, 1, 2});
		final FileComparison withBinary = new Model2().compare(binary, text, ComparisonConfig.None);
		assertTrue(withBinary.isEmpty());
		assertTrue(withBinary.getLines(DiffSide.LEFT).getName().startsWith("File is considered as binary: contains a NUL byte at offset 2\n"));
		assertTrue(withBinary.getDiffs(true).isEmpty());

		// A directory cannot be read as a file, giving the read-error message and leftEnabled set
		// to false.
		final FileComparison unreadable = new Model2().compare(Files.createDirectory(dir.resolve("dir")), text, ComparisonConfig.None);
		assertTrue(unreadable.getLines(DiffSide.LEFT).getName().startsWith("Error reading file\n"));
		assertFalse(unreadable.getContents().leftEnabled);

		// The limit is read from this system property, so setting it to 1024 puts the
		// 2000-character file over it. It is cleared afterwards so other tests keep the default
		// limit.
		System.setProperty("compare.maxFileLength", "1024");
		try
		{
			final FileComparison tooLarge = new Model2().compare(file("big.txt", "x".repeat(2000)), text, ComparisonConfig.None);
			assertTrue(tooLarge.isEmpty());
			assertTrue(tooLarge.getLines(DiffSide.LEFT).getName().startsWith("File not compared: it is larger than 1"));
		}
		finally
		{
			System.clearProperty("compare.maxFileLength");
		}
	}

	@Test
	void utf32FilesWithByteOrderMarksAreText() throws Exception
	{
		// Each file starts with a byte order mark in the opposite byte order. The mark is dropped
		// and both decode to h, é and a newline, so there are no blocks.
		final Path le = Files.write(dir.resolve("le.txt"), "\uFEFFh\u00e9\n".getBytes("UTF-32LE"));
		final Path be = Files.write(dir.resolve("be.txt"), "\uFEFFh\u00e9\n".getBytes("UTF-32BE"));
		final FileComparison comparison = new Model2().compare(le, be, ComparisonConfig.None);
		assertEquals("h\u00e9\n", comparison.getLines(DiffSide.LEFT).getName());
		assertTrue(comparison.getDiffs(true).isEmpty());
	}
}
