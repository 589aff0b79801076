package nortania;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**	The rows of one side of a comparison, with the change blocks around them.	*/
public interface SideLines extends SyncContent
{
	/**	Same as {@link #getData}.	*/
	@Nullable
	default Object getValue(int line)
	{
		return getData(line);
	}

	/**	Returns the block containing the row ({@code at}), or the empty block just above ({@code before}) or below ({@code after}) it.	*/
	@Nullable
	ChangeBlock getChange(int line, @NotNull Placement2 placement);
}
