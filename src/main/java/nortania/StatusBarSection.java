package nortania;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
	A status-bar section with a message label; texts reach it through {@link #getListener()}, also before it is shown.
*/
public final class StatusBarSection
{
	private static final Comparable PRIORITY = 0;

	private StatusLabel label;
	@Nullable
	private String text;
	private final TextUpdater listener = new TextUpdater()
	{
		@Override
		protected void applyText(@Nullable String value)
		{
			text = value;
			if (label != null)
				label.setText(PRIORITY, value, false);
		}
	};

	public StatusBarSection()
	{
		listener.activate();
	}

	public void install(@NotNull StatusBar bar)
	{
		label = bar.addLabel(text);
	}

	@NotNull
	public TextUpdater getListener()
	{
		return listener;
	}
}
