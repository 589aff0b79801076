package nortania;

/**
	Follows a window's life: {@link #onDispose()} when its placement may have changed (moved, deactivated, closing),
	{@link #onClose()} once it is gone. Placers implement {@link #restore()} (save the placement) and {@link #detach()}.
*/
public interface WindowTracker
{
	default void restore()
	{
	}

	default void detach()
	{
	}

	default void onDispose()
	{
		restore();
	}

	default void onClose()
	{
		detach();
	}
}
