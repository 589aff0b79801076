/*
 * Keeps a list of context listeners, guarded by UI-thread checks, and calls contextChanged on each
 * in notifyListeners. ContextAction registers through registerAndRefresh, which adds the action
 * and then updates it immediately, and during perform calls validateActions and checkAction.
 */
package nortania;

import java.util.ArrayList;
import java.util.Collection;

import org.jetbrains.annotations.NotNull;

/**
 * Notifies the registered listeners when the context changes.
 */

public class ContextNotifier
	{
	/*
	 *	State
	 */

	private final Collection listeners;

	/*
	 *	Constructors
	 */

	public ContextNotifier()
		{
		listeners = new ArrayList<>();
		}

	/*
	 *	Operations
	 */

	final void registerAndRefresh(@NotNull final ContextAction action)
		{
		UiThread.checkThread();

		addListener(action);
		action.contextChanged();
		}

	public final void addListener(@NotNull final ContextListener listener)
		{
		UiThread.checkThread();

		// Registering the same listener twice fails this check; removeListener likewise fails for
		// a listener that was never added.
		Check.isTrue(!listeners.contains(listener));
		listeners.add(listener);
		}

	public final void removeListener(@NotNull final ContextListener listener)
		{
		UiThread.checkThread();

		Check.isTrue(listeners.contains(listener));
		listeners.remove(listener);
		}

	public void notifyListeners()
		{
		UiThread.checkThread();

		// Iterates a copy, so a listener may register or remove listeners from inside
		// contextChanged without disturbing the loop.
		for (final Object listenerObj : new ArrayList<>(listeners))
			{
			final ContextListener listener = (ContextListener)listenerObj;
			listener.contextChanged();
			}
		}

	void validateActions()
		{
		for (final Object listenerObj : listeners)
			if (listenerObj instanceof ContextAction action)
				if (action.isEnabled())
					{
					// Each enabled ContextAction must still be applicable; a failure reports the
					// action's tooltip.
					Check.isTrue(action.isApplicable(action.getContext()), action.getTooltip());
					}
		}

	/**
	 * Empty hook for subclasses that want to check an action id before it runs.
	 */
	protected void checkAction(@NotNull final ActionId action)
		{
		}
	}
