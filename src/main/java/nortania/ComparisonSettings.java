package nortania;

import org.jetbrains.annotations.NotNull;

/** The options of file comparisons: view, filter and external tool settings. */
public final class ComparisonSettings
{
	private final OptionsBackend node;

	public ComparisonSettings(@NotNull OptionsBackend node)
	{
		this.node = node;
	}

	public @NotNull OptionsBackend getViewOptions()
	{
		return node.getNode("view");
	}

	public @NotNull OptionsBackend getFilterOptions()
	{
		return node.getNode("filter");
	}

	public @NotNull OptionsBackend getToolOptions()
	{
		return node.getNode("tools");
	}
}
