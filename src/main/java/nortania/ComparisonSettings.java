package nortania;

import org.jetbrains.annotations.NotNull;

/** The options of file comparisons: view, filter and external tool settings. */
public final class ComparisonSettings
{
	private final OptionsBackend node;
	private final OptionsBackend view;
	private final OptionsBackend filter;

	/**	{@code view} is the node of the editor settings the panes read, {@code filter} the compare options the compares read.	*/
	public ComparisonSettings(@NotNull OptionsBackend node, @NotNull OptionsBackend view, @NotNull OptionsBackend filter)
	{
		this.node = node;
		this.view = view;
		this.filter = filter;
	}

	public @NotNull OptionsBackend getViewOptions()
	{
		return view;
	}

	public @NotNull OptionsBackend getFilterOptions()
	{
		return filter;
	}

	public @NotNull OptionsBackend getToolOptions()
	{
		return node.getNode("tools");
	}
}
