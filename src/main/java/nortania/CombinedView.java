package nortania;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**	The rows of the unified view of a comparison.	*/
public interface CombinedView extends SyncContent
{
	/**	Returns the left line shown in the row, or -1.	*/
	int mapLeft(int line);

	int mapRight(int line);

	@NotNull
	SideChoice alignmentAt(int line);

	/**	Returns the row of the label, or -1.	*/
	int getLineIndex(@NotNull Label2 label);

	/**	Returns the changed blocks.	*/
	@NotNull
	List getRightPairs();

	@Nullable
	LineRange findRange(int line);
}
