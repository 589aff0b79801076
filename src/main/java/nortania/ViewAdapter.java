package nortania;

import org.jetbrains.annotations.NotNull;

/**
	The view state stored in a settings node, as view context and handle.
*/
public final class ViewAdapter implements ViewContext, ViewHandle
{
	private final OptionsBackend node;

	private ViewAdapter(@NotNull OptionsBackend node)
	{
		this.node = node;
	}

	@NotNull
	public static ViewAdapter of(@NotNull OptionsBackend node)
	{
		return new ViewAdapter(node);
	}

	@NotNull
	@Override
	public OptionsBackend getNode()
	{
		return node;
	}
}
