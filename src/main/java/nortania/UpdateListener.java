package nortania;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
	Told by the {@link UpdateTask} how the update proceeds (the updater window shows it).
*/
public interface UpdateListener
{
	/**	Steps of an update, in order.	*/
	int CHECK = 0, BUILD = 1, VERIFY = 2, ACTIVATE = 3, CLEANUP = 4;

	/**	A step begins; all earlier ones are done.	*/
	void stepStarted(int step);

	/**	The update failed; the installation is left as it was where possible.	*/
	void updateFailed(@NotNull String summary, @NotNull String details, @Nullable Throwable cause);

	/**	All steps are done.	*/
	void updateFinished();
}
