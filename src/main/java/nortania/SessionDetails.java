package nortania;

import org.jetbrains.annotations.NotNull;

/**	The current view of a session: its row count, model and handle.	*/
public interface SessionDetails
{
	int getRowCount();

	@NotNull
	ViewModel getModel();

	@NotNull
	ViewHandle getSessionHandle();
}
