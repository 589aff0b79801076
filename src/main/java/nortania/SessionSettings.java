package nortania;

import org.jetbrains.annotations.NotNull;

/**	A view of the session's settings for the preferences: layouts, confirmations, file manager settings and state.	*/
public interface SessionSettings
{
	@NotNull
	LayoutSettings getLayout();

	@NotNull
	OptionStore getPreferences();

	@NotNull
	AppSettings getMergeConfig();

	/**	Same as {@link #getMergeConfig}.	*/
	@NotNull
	default AppSettings getAppSettings()
	{
		return getMergeConfig();
	}

	@NotNull
	AppSettings2 getFrameStore();

	@NotNull
	SessionDetails createDetails();

	@NotNull
	ToolSettings getOptions();
}
