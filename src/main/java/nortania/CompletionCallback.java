package nortania;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**	Receives the proposals for the text typed into a {@link SplitComponent}.	*/
public interface CompletionCallback
{
	/**	Shows the proposals, selecting the given one (or the first).	*/
	void complete(@NotNull List<Object> items, @Nullable Object selected);

	void noMatches();
}
