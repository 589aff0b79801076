package nortania;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.BiPredicate;

import com.github.difflib.DiffUtils;
import com.github.difflib.patch.AbstractDelta;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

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
		List<DiffBlock> blocks = null;
		if (leftMiddle.isEmpty() && rightMiddle.isEmpty())
			blocks = List.of();
		else if (differing(leftMiddle, rightMiddle) <= limit)
			blocks = boundedDiff(leftMiddle, rightMiddle, head, head, cancelCheck, limit);
		if (blocks == null)
			blocks = List.of(new DiffBlock(head, left.size() - 1 - tail, head, right.size() - 1 - tail));
		progressSink.setProgress(total, total);
		return blocks;
	}

	/**	Diffs the changed middle, checking for a cancel meanwhile; returns null past {@code limit} squared / 4 line comparisons
		(lines in a much changed order).	*/
	@Nullable
	static List<DiffBlock> boundedDiff(@NotNull List<String> left, @NotNull List<String> right, int leftOffset, int rightOffset, @NotNull Runnable cancelCheck, int limit)
	{
		final long[] work = {0};
		try
		{
			return diff(left, right, (a, b) ->
			{
				if (++work[0] % 1_000_000 == 0)
				{
					cancelCheck.run();
					if (work[0] > (long)limit * limit / 4)
						throw new WorkLimitReached();
				}
				return a.equals(b);
			}, leftOffset, rightOffset);
		}
		catch (WorkLimitReached e)
		{
			return null;
		}
	}

	private static final class WorkLimitReached extends RuntimeException
	{
	}

	/**	Counts the surplus lines of each text among the lines both hold; lines only one text holds leave the diff quickly.	*/
	private static int differing(@NotNull List<String> left, @NotNull List<String> right)
	{
		final Map<String, int[]> counts = new HashMap<>();
		for (String line : left)
			counts.computeIfAbsent(line, key -> new int[2])[0]++;
		for (String line : right)
			counts.computeIfAbsent(line, key -> new int[2])[1]++;
		int result = 0;
		for (int[] count : counts.values())
			if (count[0] > 0 && count[1] > 0)
				result += Math.abs(count[0] - count[1]);
		return result;
	}

	/**	Diffs two line lists under the given equality; block lines are offset by the given amounts. Lines the other list lacks
		never match, so only the shared ones are diffed and the changed blocks are the gaps between their matches.	*/
	@NotNull
	static List<DiffBlock> diff(@NotNull List<String> left, @NotNull List<String> right, @NotNull BiPredicate<String, String> equal, int leftOffset, int rightOffset)
	{
		final List<Integer> leftShared = shared(left, new HashSet<>(right));
		final List<Integer> rightShared = shared(right, new HashSet<>(left));
		final List<String> leftLines = leftShared.stream().map(left::get).toList();
		final List<String> rightLines = rightShared.stream().map(right::get).toList();
		final List<DiffBlock> blocks = new ArrayList<>();
		int leftNext = 0;
		int rightNext = 0;
		int l = 0;
		int r = 0;
		for (AbstractDelta<String> delta : DiffUtils.diff(leftLines, rightLines, equal).getDeltas())
		{
			for (; l < delta.getSource().getPosition(); l++, r++)
			{
				addBlock(blocks, leftNext, leftShared.get(l), rightNext, rightShared.get(r), leftOffset, rightOffset);
				leftNext = leftShared.get(l) + 1;
				rightNext = rightShared.get(r) + 1;
			}
			l += delta.getSource().size();
			r += delta.getTarget().size();
		}
		for (; l < leftLines.size(); l++, r++)
		{
			addBlock(blocks, leftNext, leftShared.get(l), rightNext, rightShared.get(r), leftOffset, rightOffset);
			leftNext = leftShared.get(l) + 1;
			rightNext = rightShared.get(r) + 1;
		}
		addBlock(blocks, leftNext, left.size(), rightNext, right.size(), leftOffset, rightOffset);
		return blocks;
	}

	/**	The indexes of the lines that {@code other} holds too.	*/
	@NotNull
	private static List<Integer> shared(@NotNull List<String> lines, @NotNull Set<String> other)
	{
		final List<Integer> result = new ArrayList<>();
		for (int i = 0; i < lines.size(); i++)
			if (other.contains(lines.get(i)))
				result.add(i);
		return result;
	}

	/**	Adds the lines before the next matching pair as a block, if there are any.	*/
	private static void addBlock(@NotNull List<DiffBlock> blocks, int leftFrom, int leftMatch, int rightFrom, int rightMatch, int leftOffset, int rightOffset)
	{
		if (leftFrom < leftMatch || rightFrom < rightMatch)
			blocks.add(new DiffBlock(leftFrom + leftOffset, leftMatch - 1 + leftOffset, rightFrom + rightOffset, rightMatch - 1 + rightOffset));
	}
}
