package nortania;

import org.eclipse.swt.custom.StyledText;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
	Handles the links of a styled text (style ranges underlined as links whose data is the target): opens them,
	fills their context menu and gives their tooltip.
*/
public interface LinkHandler
{
	/**
		Opens the link target; {@code text} is the text of the link.
	*/
	void openLink(@NotNull String target, @NotNull Object text);

	/**
		Fills the context menu of the link.
	*/
	void fillLinkMenu(@NotNull String target, @NotNull Object text, @NotNull MenuBuilder menu, @NotNull StyledText control);

	/**
		Returns the tooltip of the link, by default its target.
	*/
	@Nullable
	default String getTooltip(@NotNull String target)
	{
		return target;
	}
}
