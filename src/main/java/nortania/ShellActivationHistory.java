/*
 * Keeps the application's shells in one static deque, the most recently activated first.
 */
package nortania;

import java.util.ArrayDeque;
import java.util.Deque;

import org.eclipse.swt.widgets.Shell;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
	The order in which the application's windows were last activated.
*/
public final class ShellActivationHistory
{
	private static final Deque<Shell> shells = new ArrayDeque<>();

	private ShellActivationHistory()
	{
	}

	public static void onActivated(@NotNull Shell shell)
	{
		// Removing before adding keeps each shell in the deque at most once.
		shells.remove(shell);
		shells.addFirst(shell);
	}

	public static void onDisposed(@NotNull Shell shell)
	{
		shells.remove(shell);
	}
}
