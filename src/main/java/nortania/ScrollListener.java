package nortania;

import org.jetbrains.annotations.NotNull;

/**	Told when a text pane scrolled.	*/
@FunctionalInterface
public interface ScrollListener
{
	void scrolled(@NotNull ScrollEvent event);
}
