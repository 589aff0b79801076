package nortania;

/**	The state of a merge change: taken from one side, changed on both sides, or equal.	*/
public interface DiffState
{
	boolean isLeftOnly();

	boolean isRightOnly();

	boolean isChanged();

	boolean isEqual();
}
