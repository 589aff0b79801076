package nortania;

import org.jetbrains.annotations.NotNull;

/**
	A row of a filter list: a main part laid out into a {@link CellRenderer} and an optional fixed part at the right.
*/
public abstract class PaneContent
{
	// Constructor -----------------------------------------------------------------------------------------------------
	protected PaneContent()
	{
	}

	// Behaviour -------------------------------------------------------------------------------------------------------
	/**	Writes the main part of the row.	*/
	protected abstract void layoutContent(@NotNull CellRenderer renderer);

	/**	Writes the fixed part at the right; none by default.	*/
	protected void layoutFixed(@NotNull NoticeWriter writer)
	{
	}
}
