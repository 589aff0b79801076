package nortania;

import org.jetbrains.annotations.NotNull;

/**	A side of a two-way comparison.	*/
public enum DiffSide
{
	LEFT, RIGHT;

	public boolean isLeft()
	{
		return this == LEFT;
	}

	public boolean isRight()
	{
		return this == RIGHT;
	}

	@NotNull
	public DiffSide opposite()
	{
		return isLeft() ? RIGHT : LEFT;
	}

	/**	The direction to search for a line of this side where a unified line has none: left back, right forward.	*/
	public int direction()
	{
		return isLeft() ? -1 : 1;
	}
}
