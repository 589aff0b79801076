package nortania;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BiPredicate;

import com.github.difflib.DiffUtils;
import com.github.difflib.patch.AbstractDelta;

import org.jetbrains.annotations.NotNull;

/**	Computes the exact line diff of two texts with java-diff-utils.	*/
public final class DiffRunner
{
	// Fields ----------------------------------------------------------------------------------------------------------
	@NotNull
	private final TextDiffInput input;
	@NotNull
	private final ProgressSink progressSink;
	@NotNull
	private final Runnable cancelCheck;
	private final int limit;

	// Constructor -----------------------------------------------------------------------------------------------------
	/**	{@code cancelCheck} throws {@link DiffException} when cancelled; above {@code limit} differing lines the changed middle is one block.	*/
	public DiffRunner(@NotNull TextDiffInput input, @NotNull ProgressSink progressSink, @NotNull Runnable cancelCheck, int limit)
	{
		this.input = input;
		this.progressSink = progressSink;
		this.cancelCheck = cancelCheck;
		this.limit = limit;
	}

	// Behaviour -------------------------------------------------------------------------------------------------------
	/**	Returns the changed blocks, in ascending order. Equal first and last lines are skipped before diffing.	*/
	@NotNull
	public List<DiffBlock> compute()
	{
		final List<String> left = input.left.asList();
		final List<String> right = input.right.asList();
		final long total = left.size() + right.size();
		progressSink.setProgress(0, total);
		cancelCheck.run();
		int head = 0;
		while (head < left.size() && head < right.size() && left.get(head).equals(right.get(head)))
			head++;
		int tail = 0;
		while (tail < left.size() - head && tail < right.size() - head && left.get(left.size() - 1 - tail).equals(right.get(right.size() - 1 - tail)))
			tail++;
		final List<String> leftMiddle = left.subList(head, left.size() - tail);
		final List<String> rightMiddle = right.subList(head, right.size() - tail);
		final List<DiffBlock> blocks;
		if (leftMiddle.isEmpty() && rightMiddle.isEmpty())
			blocks = List.of();
		else if (differing(leftMiddle, rightMiddle) <= limit)
			blocks = diff(leftMiddle, rightMiddle, String::equals, head, head);
		else
			blocks = List.of(new DiffBlock(head, left.size() - 1 - tail, head, right.size() - 1 - tail));
		progressSink.setProgress(total, total);
		return blocks;
	}

	/**	Counts the lines of each text that the other one lacks.	*/
	private static int differing(@NotNull List<String> left, @NotNull List<String> right)
	{
		final Map<String, Integer> counts = new HashMap<>();
		for (String line : left)
			counts.merge(line, 1, Integer::sum);
		for (String line : right)
			counts.merge(line, -1, Integer::sum);
		int result = 0;
		for (int count : counts.values())
			result += Math.abs(count);
		return result;
	}

	/**	Diffs two line lists under the given equality; block lines are offset by the given amounts.	*/
	@NotNull
	static List<DiffBlock> diff(@NotNull List<String> left, @NotNull List<String> right, @NotNull BiPredicate<String, String> equal, int leftOffset, int rightOffset)
	{
		final List<DiffBlock> blocks = new ArrayList<>();
		for (AbstractDelta<String> delta : DiffUtils.diff(left, right, equal).getDeltas())
		{
			int leftFrom = delta.getSource().getPosition() + leftOffset;
			int rightFrom = delta.getTarget().getPosition() + rightOffset;
			final int leftTo = leftFrom + delta.getSource().size() - 1;
			final int rightTo = rightFrom + delta.getTarget().size() - 1;
			final DiffBlock last = blocks.isEmpty() ? null : blocks.getLast();
			if (last != null && last.getLeftTo() + 1 == leftFrom && last.getRightTo() + 1 == rightFrom)
			{
				blocks.removeLast();
				leftFrom = last.getLeftFrom();
				rightFrom = last.getRightFrom();
			}
			blocks.add(new DiffBlock(leftFrom, leftTo, rightFrom, rightTo));
		}
		return blocks;
	}
}
