package nortania;

import org.jetbrains.annotations.NotNull;

/**
	The columns of the file-manager list, with their title and the padding (in padding units) on either side.
*/
public enum ColumnType
{
	Name("Name", 1, 1),
	Extension("Extension", 1, 1),
	Size("Size", 2, 1),
	Time("Modified", 2, 1);

	// Fields ----------------------------------------------------------------------------------------------------------
	@NotNull
	private final String title;
	private final int leftPadding;
	private final int rightPadding;

	// Constructor -----------------------------------------------------------------------------------------------------
	ColumnType(@NotNull String title, int leftPadding, int rightPadding)
	{
		this.title = title;
		this.leftPadding = leftPadding;
		this.rightPadding = rightPadding;
	}

	// Accessing -------------------------------------------------------------------------------------------------------
	@NotNull
	public String getTitle()
	{
		return title;
	}

	public int getLeftPadding()
	{
		return leftPadding;
	}

	public int getRightPadding()
	{
		return rightPadding;
	}
}
