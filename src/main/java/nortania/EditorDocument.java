package nortania;

import java.util.ArrayList;
import java.util.List;
import java.util.function.IntFunction;

import org.eclipse.swt.custom.StyledText;
import org.jetbrains.annotations.NotNull;

/**	The text of a merge pane as lines with their separators; resolves the conflict blocks of the merged text.	*/
public final class EditorDocument
{
	static final String START = "<<<<<<<", MIDDLE = "=======", END = ">>>>>>>";

	private final StyledText text;

	EditorDocument(@NotNull StyledText text)
	{
		this.text = text;
	}

	/**	Splits text into lines that keep their separators.	*/
	@NotNull
	static List<String> split(@NotNull String content)
	{
		final List<String> lines = new ArrayList<>();
		int start = 0;
		for (int i = 0; i < content.length(); i++)
			if (content.charAt(i) == '\n' || content.charAt(i) == '\r' && (i + 1 == content.length() || content.charAt(i + 1) != '\n')) // CR-only lines too, as the panes show them
			{
				lines.add(content.substring(start, i + 1));
				start = i + 1;
			}
		if (start < content.length())
			lines.add(content.substring(start));
		return lines;
	}

	@NotNull
	public List<String> getLines()
	{
		return split(text.getText());
	}

	/**
		The conflict blocks as {start, middle, end} line numbers; {@code markersAt} gives the middle and end marker lines
		the merge wrote for a block starting at a line, none for a side's own line, or null.
	*/
	@NotNull
	public List<int[]> getConflicts(@NotNull IntFunction<int[]> markersAt)
	{
		final List<int[]> blocks = new ArrayList<>();
		int start = -1, middle = -1;
		for (int i = 0; i < text.getLineCount(); i++)
		{
			final String line = text.getLine(i);
			// A side's own line may read like a marker (a section underlined with '<', '=' or '>'): the merge knows which lines it wrote.
			final int[] markers = line.startsWith(START) ? markersAt.apply(i) : null;
			if (markers != null && markers.length == 2 && markers[0] < markers[1] && markers[1] < text.getLineCount() && text.getLine(markers[0]).startsWith(MIDDLE) && text.getLine(markers[1]).startsWith(END))
			{
				blocks.add(new int[] {i, markers[0], markers[1]});
				start = middle = -1;
				i = markers[1];
			}
			else if (line.startsWith(START) && (markers == null || markers.length > 0))
				start = i;
			else if (line.startsWith(MIDDLE) && start >= 0)
				middle = i;
			else if (line.startsWith(END) && middle > start)
			{
				blocks.add(new int[] {start, middle, i});
				start = middle = -1;
			}
		}
		return blocks;
	}

	/**
		Replaces the conflict block at the caret (else the next one, else the first) by the lines of one side;
		returns the first and the end line of the taken lines, or null when there is no conflict.
	*/
	public int[] takeConflict(boolean left, @NotNull IntFunction<int[]> markersAt)
	{
		final List<int[]> blocks = getConflicts(markersAt);
		if (blocks.isEmpty())
			return null;
		final int caret = text.getLineAtOffset(text.getCaretOffset());
		int[] block = blocks.getFirst();
		for (int[] b : blocks)
			if (b[2] >= caret)
			{
				block = b;
				break;
			}
		final int from = left ? block[0] + 1 : block[1] + 1, to = left ? block[1] : block[2];
		final int startOffset = text.getOffsetAtLine(block[0]);
		final int endOffset = block[2] + 1 < text.getLineCount() ? text.getOffsetAtLine(block[2] + 1) : text.getCharCount();
		final String taken = from < to ? text.getTextRange(text.getOffsetAtLine(from), text.getOffsetAtLine(to) - text.getOffsetAtLine(from)) : "";
		text.replaceTextRange(startOffset, endOffset - startOffset, taken);
		text.setCaretOffset(startOffset);
		return new int[] {block[0], block[0] + to - from};
	}
}
