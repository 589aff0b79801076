package nortania;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

/**	Applies the compare options to an exact line diff: changed regions are diffed again on normalized lines.	*/
public final class SequenceDiffer
{
	private SequenceDiffer()
	{
	}

	/**	Returns the blocks that differ under {@code config} and the pairing of their lines.	*/
	@NotNull
	public static Pair<List<DiffBlock>, LineAssignment> compute(@NotNull LineStore left, @NotNull LineStore right, @NotNull ComparisonConfig config, @NotNull List<DiffBlock> exactBlocks, @NotNull Session session, boolean refine, @NotNull Runnable cancelCheck)
	{
		List<DiffBlock> blocks = exactBlocks;
		if (refine && !config.isExact() && !exactBlocks.isEmpty())
		{
			// the whole changed region is diffed again: lines the exact diff paired (e.g. blank ones) may not be the ones the options pair
			final DiffBlock first = exactBlocks.getFirst();
			final DiffBlock last = exactBlocks.getLast();
			cancelCheck.run();
			final List<String> leftKeys = normalize(left, first.getLeftFrom(), last.getLeftTo(), config);
			final List<String> rightKeys = normalize(right, first.getRightFrom(), last.getRightTo(), config);
			final List<DiffBlock> refined = DiffRunner.boundedDiff(leftKeys, rightKeys, first.getLeftFrom(), first.getRightFrom(), cancelCheck, session.getLimits().getLimit());
			blocks = refined != null ? refined : exactBlocks;
			session.getProgressSink().setProgress(1, 1);
		}
		return new Pair<>(blocks, new LineAssignment(blocks));
	}

	@NotNull
	private static List<String> normalize(@NotNull LineStore lines, int from, int to, @NotNull ComparisonConfig config)
	{
		final List<String> keys = new ArrayList<>();
		for (int line = from; line <= to; line++)
			keys.add(config.normalize(lines.getLine(line)));
		return keys;
	}
}
