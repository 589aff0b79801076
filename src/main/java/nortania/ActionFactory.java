package nortania;

import org.jetbrains.annotations.NotNull;

/**
 * Factory class to provide functions to produce actions.
 */

public final class ActionFactory
	{
	/*
	 *	Operations
	 */

	/**
	 * Creates a selectable action that passes the given flag to the consumer
	 * when run.
	 */

	@NotNull
	public static AbstractAction createAction(@NotNull final String name, final boolean selected, @NotNull final BooleanConsumer callable)
		{
		return new ConsumerAction(name, selected, callable);
		}

	/**
	 * Creates a selectable radio action that runs the runnable.
	 */

	@NotNull
	public static AbstractAction createAction(@NotNull final String name, final boolean selected, @NotNull final Runnable callable)
		{
		return new RunnableAction2(name, selected, callable);
		}
	}
