package nortania;

import org.jetbrains.annotations.NotNull;

/**	The stored state of the text view: its current view, the rows of that, and their count.	*/
public final class ViewState implements Snapshot
{
	private final OptionsBackend node;

	public ViewState(@NotNull OptionsBackend node)
	{
		this.node = node;
	}

	@NotNull
	public ViewState getCurrent()
	{
		return new ViewState(node.getNode("current"));
	}

	@NotNull
	public ViewState getRows()
	{
		return new ViewState(node.getNode("rows"));
	}

	/**	This state, as the snapshot a compare panel keeps.	*/
	@NotNull
	public Snapshot getSnapshot()
	{
		return this;
	}

	public int getCount()
	{
		return node.get("count", 0);
	}
}
