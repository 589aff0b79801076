package nortania;

import org.jetbrains.annotations.NotNull;

/**
	{@link ToolSettings} kept in a settings node ({@code highlightCurrentLine2}, the key of the current format).
*/
public final class DefaultToolSettings implements ToolSettings
{
	// Fields ----------------------------------------------------------------------------------------------------------
	private final OptionsBackend node;

	// Constructor -----------------------------------------------------------------------------------------------------
	public DefaultToolSettings(@NotNull OptionsBackend node)
	{
		this.node = node;
	}

	// Behaviour -------------------------------------------------------------------------------------------------------
	@Override
	public boolean isHighlightCurrentLine()
	{
		return node.get("highlightCurrentLine2", true);
	}

	@Override
	public void setHighlightCurrentLine(boolean highlight)
	{
		node.putBoolean("highlightCurrentLine2", highlight);
	}
}
