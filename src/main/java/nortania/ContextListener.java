/*
 * Callback that ContextNotifier calls on each registered listener when its context changes.
 */
package nortania;

public interface ContextListener
	{
	void contextChanged();
	}
