package nortania;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
	Collects the text of a row tooltip, line by line.
*/
public final class TooltipBuilder
{
	// Fields ----------------------------------------------------------------------------------------------------------
	private final boolean multiLine;
	private final StringBuilder text = new StringBuilder();

	// Constructor -----------------------------------------------------------------------------------------------------
	/**
		@param	multiLine	false to join lines with spaces instead of line breaks
	*/
	public TooltipBuilder(boolean multiLine)
	{
		this.multiLine = multiLine;
	}

	// Behaviour -------------------------------------------------------------------------------------------------------
	public TooltipBuilder append(@NotNull String part)
	{
		text.append(part);
		return this;
	}

	public TooltipBuilder appendLine(@NotNull String line)
	{
		if (!text.isEmpty())
			text.append(multiLine ? "\n" : " ");
		text.append(line);
		return this;
	}

	public boolean isEmpty()
	{
		return text.isEmpty();
	}

	/**
		Returns the tooltip text, or null if nothing was added.
	*/
	@Nullable
	public String build()
	{
		return text.isEmpty() ? null : text.toString();
	}
}
