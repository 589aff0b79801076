package nortania;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
	Receives the fixed (right-hand) part of a list row, such as a key stroke or a free-space figure.
*/
@FunctionalInterface
public interface NoticeWriter
{
	/**	Writes {@code text} in the colour {@code color}, the default foreground for {@code null}.	*/
	void write(@NotNull String text, @Nullable ColorKey color);

	default void append(@NotNull String text, @Nullable ColorKey color)
	{
		write(text, color);
	}
}
