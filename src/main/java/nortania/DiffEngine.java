package nortania;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**	Line diff of two byte-line sequences, through the compare's {@link DiffRunner}.	*/
public final class DiffEngine
{
	private DiffEngine()
	{
	}

	/**	{@code tolerance} and {@code cancel} are accepted for the callers; the diff is exact.	*/
	public static DiffResult diff(LineSequence left, LineSequence right, double tolerance, CancelCheck cancel)
	{
		final List<Hunk> hunks = new ArrayList<>();
		// the file compare's diff and limit: lines in a much changed order kept the directory compare's scan going for minutes
		for (DiffBlock b : new DiffRunner(new TextDiffInput(LineStore.of(texts(left)), LineStore.of(texts(right))), ProgressSink.NONE, () -> {},
			ComparisonLimits.DEFAULT.getLimit()).compute())
			hunks.add(new Hunk(b.getLeftFrom(), b.getLeftTo(), b.getRightFrom(), b.getRightTo()));
		return new DiffResult(left, right, hunks);
	}

	private static List<String> texts(LineSequence lines)
	{
		final List<String> texts = new ArrayList<>();
		for (int i = 0; i < lines.getLineCount(); i++)
			texts.add(new String(lines.getLine(i).getBytes(), StandardCharsets.ISO_8859_1));
		return texts;
	}
}
