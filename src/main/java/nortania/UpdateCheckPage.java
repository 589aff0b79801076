package nortania;

import org.jetbrains.annotations.NotNull;

/** The update-check page: whether to check for new versions, and whether early-access builds count. */
public final class UpdateCheckPage extends OptionsPage
{
	public UpdateCheckPage(@NotNull UpdateCheck check, boolean professional, boolean forced, boolean allowDisable, boolean earlyAccess, @NotNull UpdateChannel channel)
	{
		super("Update Check");
		if (allowDisable && !forced)
			option("Check for new versions", check::isEnabled, check::setEnabled);
		if (earlyAccess || channel == UpdateChannel.EARLY_ACCESS)
			option("Include early-access builds", check::isIncludeEarlyAccess, check::setIncludeEarlyAccess);
	}
}
