package nortania;

import java.io.IOException;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Stream;

import com.github.difflib.patch.AbstractDelta;
import com.github.difflib.patch.ChangeDelta;
import com.github.difflib.patch.Chunk;
import org.jetbrains.annotations.NotNull;

/**
	Loads the left, right and base files of a merge and merges them three-way: the changes of each side against the
	base that overlap no change of the other side are taken, equal changes of both sides once, the others become
	conflict blocks; then shows the result in the merge panel.
*/
final class CompareLoadTask implements ProgressTask
{
	private final MergePanel panel;
	private final CompareSource left, right, merge;
	private final boolean reset;
	private final boolean toFirstChange;

	CompareLoadTask(@NotNull MergePanel panel, @NotNull CompareSource left, @NotNull CompareSource right, @NotNull CompareSource merge, boolean reset, boolean toFirstChange)
	{
		this.panel = panel;
		this.left = left;
		this.right = right;
		this.merge = merge;
		this.reset = reset;
		this.toFirstChange = toFirstChange;
	}

	@Override
	public ProgressResult run(@NotNull ProgressMonitor2 progress, @NotNull CancelCheck cancel) throws ReadException
	{
		progress.setText("Merging");
		final String leftText = read(left), rightText = read(right);
		final Path basePath = merge.getPath();
		final String baseText = panel != null && panel.mergeSaved ? panel.baseText : basePath != null && Files.exists(basePath) ? read(merge) : "";
		if (cancel.isCancelled())
			return null;
		final MergeViewState state = new MergeViewState(merge(EditorDocument.split(baseText), EditorDocument.split(leftText), EditorDocument.split(rightText)));
		return owner -> apply(leftText, rightText, baseText, state);
	}

	private void apply(String leftText, String rightText, String baseText, MergeViewState state)
	{
		panel.baseText = baseText;
		panel.leftFile = left;
		panel.rightFile = right;
		panel.mergeFile = merge;
		panel.viewState = state;
		for (CompareSource source : new CompareSource[] {left, right, merge})
			if (source.getPath() != null)
				panel.readTimes.put(source.getPath(), PathUtils.getLastModified(source.getPath()));
		panel.leftPanel.setTitle(title(left));
		panel.rightPanel.setTitle(title(right));
		panel.mergePanel.setTitle(title(merge));
		final MergeContext view = panel.getView();
		view.show(leftText, rightText, state);
		if (toFirstChange)
			state.getNodes().stream().filter(node -> !node.isEqual()).findFirst().ifPresent(node -> view.getMergeViewer().setTopIndex(Math.max(0, node.getStart() - 3)));
		if (reset)
			for (DocumentState document : new DocumentState[] {panel.getLeftModified(), panel.getRightModified(), panel.getMergeModified()})
				document.markClean();
		panel.getChangeCache().invalidate();
		panel.changeListener.displayChanged();
	}

	private static String title(CompareSource source)
	{
		return source.getPath() != null ? PathFormatter.format(source.getPath()) : null;
	}

	private static String read(CompareSource source) throws ReadException
	{
		final Path path = source.getPath();
		if (path == null)
			return "";
		try
		{
			check(path, source.getEncoding());
			final byte[] bytes = Files.readAllBytes(path);
			final String name = source.getEncoding().getCharsetName();
			final Charset bom = Codec.bomCharset(bytes);
			final String text = new String(bytes, name != null ? Charset.forName(name) : bom != null ? bom : Codec.guess(bytes));
			return text.startsWith("\uFEFF") ? text.substring(1) : text;
		}
		catch (IOException e)
		{
			throw new ReadException("Cannot read " + path + "\n" + FileErrorDialogs.errorDetails(e), e);
		}
	}

	/**	Refuses a side the merge can't take (missing, a folder, unreadable or binary), naming the file and the reason.	*/
	static void check(@NotNull Path path) throws ReadException
	{
		check(path, FileEncoding.defaultEncoding());
	}

	/**	Same as {@link #check(Path)}, for a side read in the chosen encoding: UTF-16 text without a byte-order mark holds NULs.	*/
	static void check(@NotNull Path path, @NotNull FileEncoding encoding) throws ReadException
	{
		try
		{
			// a binary file was shown (and saved) as garbled text, as the file compare shows it as its length and hash only
			final FileRef binary = new TextPredicate(0x80000).evaluate(new Codec(StandardCharsets.UTF_8), ContentSource.of(path));	// a pipe is refused, not waited on
			if (binary != null && !"UTF-16".equals(encoding.getCharsetName()))
				throw new ReadException("Cannot merge " + path + ": it is considered as binary (" + binary + ")");
		}
		catch (IOException e)
		{
			throw new ReadException("Cannot read " + path + "\n" + FileErrorDialogs.errorDetails(e), e);
		}
	}

	/**	Merges the changes of left and right against base into chunks.	*/
	@NotNull
	static List<MergeNode> merge(@NotNull List<String> base, @NotNull List<String> left, @NotNull List<String> right)
	{
		// Without a base file (or a line break in it) the merged file takes the left (else the right) file's line separator.
		final List<String> model = Stream.of(base, left, right).filter(lines -> !lines.isEmpty() && LineBreaks.endsWithLineBreak(lines.getFirst())).findFirst().orElse(left);
		// The separator most of its lines end with: a first line ending in a lone CR before CRLF made the taken CRLF lines CR-only.
		final String eol = Stream.of("\n", "\r\n", "\r").max(java.util.Comparator.comparingLong(separator -> model.stream().filter(line -> separator.equals(Encoding.getLineSeparator(line))).count())).get();
		// Lines that differ only in their line separator are equal: the sides' lines take the merged file's separator.
		left = left.stream().map(line -> LineBreaks.endsWithLineBreak(line) ? line.replaceFirst("\r?\n$|\r$", eol) : line).toList();
		right = right.stream().map(line -> LineBreaks.endsWithLineBreak(line) ? line.replaceFirst("\r?\n$|\r$", eol) : line).toList();
		// So is a base line of another separator (a file of mixed line endings): it stays as it is where no side changed it.
		final List<String> normal = base.stream().map(line -> line.replaceFirst("\r?\n$|\r$", eol)).toList();
		final List<AbstractDelta<String>> leftDeltas = deltas(normal, left);
		final List<AbstractDelta<String>> rightDeltas = deltas(normal, right);
		final List<MergeNode> nodes = new ArrayList<>();
		final int[] lines = new int[3];
		int position = 0, l = 0, r = 0;
		while (l < leftDeltas.size() || r < rightDeltas.size())
		{
			int start = Math.min(l < leftDeltas.size() ? from(leftDeltas.get(l)) : Integer.MAX_VALUE, r < rightDeltas.size() ? from(rightDeltas.get(r)) : Integer.MAX_VALUE);
			add(nodes, MergeNode.Kind.EQUAL, base.subList(position, start), null, null, lines, eol);
			// A group grows while a change of either side starts within or right at the end of it
			int end = start;
			final int l0 = l, r0 = r;
			for (boolean grown = true; grown; )
			{
				grown = false;
				if (l < leftDeltas.size() && from(leftDeltas.get(l)) <= end)
				{
					end = Math.max(end, to(leftDeltas.get(l++)));
					grown = true;
				}
				if (r < rightDeltas.size() && from(rightDeltas.get(r)) <= end)
				{
					end = Math.max(end, to(rightDeltas.get(r++)));
					grown = true;
				}
			}
			final List<String> leftLines = version(base, start, end, leftDeltas.subList(l0, l));
			final List<String> rightLines = version(base, start, end, rightDeltas.subList(r0, r));
			final MergeNode.Kind kind = r == r0 ? MergeNode.Kind.LEFT : l == l0 ? MergeNode.Kind.RIGHT : leftLines.equals(rightLines) ? MergeNode.Kind.BOTH : MergeNode.Kind.CONFLICT;
			add(nodes, kind, base.subList(start, end), leftLines, rightLines, lines, eol);
			position = end;
		}
		add(nodes, MergeNode.Kind.EQUAL, base.subList(position, base.size()), null, null, lines, eol);
		return nodes;
	}

	/**	The changes from base to side, as the file compare finds them (files that differ throughout open at once).	*/
	private static List<AbstractDelta<String>> deltas(List<String> base, List<String> side)
	{
		final List<int[]> blocks = new ArrayList<>();
		for (DiffBlock block : DiffRunner.diff(base, side, String::equals, 0, 0))
		{
			final int[] next = {block.getLeftFrom(), block.getLeftTo() + 1, block.getRightFrom(), block.getRightTo() + 1};
			// Lines removed (or added) among equal ones may as well be those right below the block above: slid up to it they
			// join it, as git sees them. A blank line of three turned a comment was a comment added and a blank line removed
			// further down, which the other side's removal of a blank line matched: one removal was lost.
			final int[] previous = blocks.isEmpty() ? null : blocks.getLast();
			int shift = 0;
			if (previous != null && next[2] == next[3])
				while (next[0] - shift > previous[1] && base.get(next[0] - shift - 1).equals(base.get(next[1] - shift - 1)))
					shift++;
			else if (previous != null && next[0] == next[1])
				while (next[2] - shift > previous[3] && side.get(next[2] - shift - 1).equals(side.get(next[3] - shift - 1)))
					shift++;
			if (previous != null && next[0] - shift == previous[1] && next[2] - shift == previous[3])
			{
				previous[1] = next[1] - shift;
				previous[3] = next[3] - shift;
			}
			else
				blocks.add(next);
		}
		return blocks.stream().<AbstractDelta<String>>map(block -> new ChangeDelta<>(
			new Chunk<>(block[0], base.subList(block[0], block[1])), new Chunk<>(block[2], side.subList(block[2], block[3])))).toList();
	}

	private static void add(List<MergeNode> nodes, MergeNode.Kind kind, List<String> baseLines, List<String> leftLines, List<String> rightLines, int[] lines, String eol)
	{
		if (kind == MergeNode.Kind.EQUAL && baseLines.isEmpty())
			return;
		final List<String> l = leftLines != null ? leftLines : List.copyOf(baseLines), r = rightLines != null ? rightLines : List.copyOf(baseLines);
		final List<String> merged = switch (kind)
		{
			case EQUAL, RIGHT -> r;
			case LEFT, BOTH -> l;
			case CONFLICT -> conflict(l, r, eol);
		};
		nodes.add(new MergeNode(kind, l, r, merged, lines[0], lines[1], lines[2]));
		lines[0] += merged.size();
		lines[1] += l.size();
		lines[2] += r.size();
	}

	private static List<String> conflict(List<String> left, List<String> right, String eol)
	{
		final List<String> lines = new ArrayList<>();
		lines.add(EditorDocument.START + " left" + eol);
		terminated(left, lines, eol);
		lines.add(EditorDocument.MIDDLE + eol);
		terminated(right, lines, eol);
		lines.add(EditorDocument.END + " right" + eol);
		return lines;
	}

	private static void terminated(List<String> source, List<String> target, String eol)
	{
		for (String line : source)
			target.add(LineBreaks.endsWithLineBreak(line) ? line : line + eol);
	}

	/**	The base lines start..end with the side's changes in that range applied.	*/
	private static List<String> version(List<String> base, int start, int end, List<AbstractDelta<String>> deltas)
	{
		final List<String> lines = new ArrayList<>();
		int position = start;
		for (AbstractDelta<String> delta : deltas)
		{
			lines.addAll(base.subList(position, from(delta)));
			lines.addAll(delta.getTarget().getLines());
			position = to(delta);
		}
		lines.addAll(base.subList(position, end));
		return lines;
	}

	private static int from(AbstractDelta<String> delta)
	{
		return delta.getSource().getPosition();
	}

	private static int to(AbstractDelta<String> delta)
	{
		return delta.getSource().getPosition() + delta.getSource().size();
	}
}
