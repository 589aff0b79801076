package nortania;

import java.util.HashMap;
import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**	Maps rows of a side to the change block at or beside them.	*/
public final class BlockIndex
{
	private final Map<Integer, SeqBlock> blocks = new HashMap<>();

	private BlockIndex()
	{
	}

	@NotNull
	static BlockIndex create()
	{
		return new BlockIndex();
	}

	void put(int line, @NotNull SeqBlock block)
	{
		blocks.put(line, block);
	}

	@Nullable
	public SeqBlock get(int line)
	{
		return blocks.get(line);
	}
}
