package nortania;

import org.jetbrains.annotations.NotNull;

/**
	Told when the font setting changed; takes the new font from the source.
*/
@FunctionalInterface
public interface FontListener
{
	void setFont(@NotNull FontSource source);
}
