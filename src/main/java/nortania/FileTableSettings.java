package nortania;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
	How a file table sorts: the column and the direction.
*/
public interface FileTableSettings
{
	/**	The key of the sort column, or {@code null} for the default.	*/
	@Nullable
	String getSortColumn();

	boolean isSortAscending();

	void setSorting(@NotNull String column, boolean ascending);
}
