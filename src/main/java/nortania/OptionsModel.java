package nortania;

import org.jetbrains.annotations.NotNull;

/**	The options of the text views, in their settings node.	*/
public record OptionsModel(@NotNull OptionsBackend node)
{
}
