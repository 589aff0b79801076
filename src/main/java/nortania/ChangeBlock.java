package nortania;

import org.jetbrains.annotations.NotNull;

/**	A block of a diff as the view sees it: per side a row range (end exclusive) and its kind.	*/
public interface ChangeBlock
{
	int getStart(@NotNull DiffSide side);

	int getEnd(@NotNull DiffSide side);

	default int getLineCount(@NotNull DiffSide side)
	{
		return getEnd(side) - getStart(side);
	}

	@NotNull
	ChangeType getType();
}
