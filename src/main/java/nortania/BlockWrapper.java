package nortania;

import org.jetbrains.annotations.NotNull;

/**	Links a view block to the diff block it shows.	*/
public final class BlockWrapper
{
	@NotNull
	private final DiffBlock block;

	BlockWrapper(@NotNull DiffBlock block)
	{
		this.block = block;
	}

	@NotNull
	public DiffBlock getBlock()
	{
		return block;
	}
}
