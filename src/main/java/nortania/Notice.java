package nortania;

import org.eclipse.swt.program.Program;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
	A notice shown in the notification bar. Subclasses override {@link #fillMarkup} for their message and
	{@link #handleLink} for the links in it.
*/
public class Notice
{
	// Fields ----------------------------------------------------------------------------------------------------------
	/**	Notices with the same key replace each other; the store remembers snoozing by key.	*/
	private final String key;
	/**	Identifies this occurrence (e.g. a date); a new id shows the notice again after it was seen.	*/
	private final String id;
	@Nullable
	private final NotificationGroup group;
	private final String title;
	private final Severity severity;
	/**	Translation prefix of the title, or null.	*/
	@Nullable
	private final String prefix;
	private final boolean detailVisible;
	private final NotificationService service;
	@Nullable
	private String message;
	private volatile int displaySeconds;

	// Constructor -----------------------------------------------------------------------------------------------------
	public Notice(@NotNull String key, @NotNull String id, @Nullable NotificationGroup group, @NotNull String title,
			@NotNull Severity severity, @Nullable String prefix, boolean detailVisible, @NotNull NotificationService service)
	{
		this.key = key;
		this.id = id;
		this.group = group;
		this.title = title;
		this.severity = severity;
		this.prefix = prefix;
		this.detailVisible = detailVisible;
		this.service = service;
	}

	// Behaviour -------------------------------------------------------------------------------------------------------
	@NotNull
	public String getKey()
	{
		return key;
	}

	@NotNull
	public String getId()
	{
		return id;
	}

	@NotNull
	public String getSeenKey()
	{
		return key + ":" + id;
	}

	@Nullable
	public NotificationGroup getGroup()
	{
		return group;
	}

	@NotNull
	public Severity getSeverity()
	{
		return severity;
	}

	@NotNull
	public String getTitle()
	{
		return title;
	}

	@Nullable
	public String getPrefix()
	{
		return prefix;
	}

	/**	Whether the close button is shown.	*/
	public boolean isDetailVisible()
	{
		return detailVisible;
	}

	@Nullable
	public String getMessage()
	{
		return message;
	}

	public Notice setMessage(@Nullable String message)
	{
		this.message = message;
		return this;
	}

	/**	One line for the log.	*/
	@NotNull
	public String getDescription()
	{
		return title + " [" + getSeenKey() + "]";
	}

	/**	Seconds the notice stays before it expires, 0 if it stays until closed.	*/
	public int getExpirySeconds()
	{
		return displaySeconds;
	}

	public void setDisplaySeconds(int seconds)
	{
		displaySeconds = Math.max(0, seconds);
	}

	/**	Ends or restarts the expiry; when it ends the notice leaves the bar (it may show again at the next start).	*/
	public void setExpiring(boolean expiring)
	{
		if (expiring)
			return;
		displaySeconds = 0;
		service.snooze(this, 0);
	}

	/**	Fills in the message; by default the message text.	*/
	public void fillMarkup(@NotNull Markup markup)
	{
		if (message != null)
			markup.append(message);
	}

	/**	A link in the message was clicked; by default web links open in the browser.	*/
	public void handleLink(@NotNull String target)
	{
		if (target.startsWith("https://") || target.startsWith("http://"))
			Program.launch(target);
	}

	/**	Publishes the notice.	*/
	public void show()
	{
		service.publish(this);
	}

	/**	The user closed the notice: it is not shown again.	*/
	public void close()
	{
		service.snooze(this, -1);
	}

	@Override
	public String toString()
	{
		return getDescription();
	}
}
