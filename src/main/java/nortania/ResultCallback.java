/*
 * Callback that receives a non-null ProgressTask.
 */
package nortania;

import org.jetbrains.annotations.NotNull;

public interface ResultCallback {
	void accept(@NotNull ProgressTask task);
}
