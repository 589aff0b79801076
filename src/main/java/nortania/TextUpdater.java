package nortania;

import org.jetbrains.annotations.Nullable;

/**
	Receives status texts from any thread and applies them on the UI thread once activated.
*/
public abstract class TextUpdater
{
	private volatile boolean active;

	protected abstract void applyText(@Nullable String text);

	public void activate()
	{
		active = true;
	}

	public void setText(@Nullable String text)
	{
		if (active)
			UiThread.runOnUi(() -> applyText(text));
	}
}
