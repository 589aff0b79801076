package nortania;

import java.util.List;

import org.jetbrains.annotations.NotNull;

/**	The computed merge shown in a merge view: its chunks in order.	*/
public final class MergeViewState
{
	private final List<MergeNode> nodes;

	MergeViewState(@NotNull List<MergeNode> nodes)
	{
		this.nodes = nodes;
	}

	@NotNull
	public List<MergeNode> getNodes()
	{
		return nodes;
	}

	/**	The number of chunks of the kind.	*/
	public int count(@NotNull MergeNode.Kind kind)
	{
		return (int)nodes.stream().filter(node -> node.getKind() == kind).count();
	}
}
