package nortania;

import org.jetbrains.annotations.NotNull;

/**
	The update-check settings ({@code updateCheck} in {@code preferences.yml}).
*/
public final class UpdateCheck
{
	// Fields ----------------------------------------------------------------------------------------------------------
	private final OptionsBackend node;
	private final UpdateCheckPolicy policy;

	// Constructor -----------------------------------------------------------------------------------------------------
	public UpdateCheck(@NotNull OptionsBackend node, @NotNull UpdateCheckPolicy policy)
	{
		this.node = node;
		this.policy = policy;
	}

	// Behaviour -------------------------------------------------------------------------------------------------------
	public boolean isEnabled()
	{
		return node.get("enabled", policy.isEnabledByDefault());
	}

	public void setEnabled(boolean enabled)
	{
		node.putBoolean("enabled", enabled);
	}

	/**
		Whether early-access builds are offered too.
	*/
	public boolean isIncludeEarlyAccess()
	{
		return node.get("includeEarlyAccess", false);
	}

	public void setIncludeEarlyAccess(boolean include)
	{
		node.putBoolean("includeEarlyAccess", include);
	}

	/**
		The time of the last check in milliseconds, {@code 0} if never.
	*/
	public long getLastCheck()
	{
		try
		{
			return Long.parseLong(node.get("lastCheck", "0"));
		}
		catch (NumberFormatException e)
		{
			return 0;
		}
	}

	public void setLastCheck(long time)
	{
		node.put("lastCheck", Long.toString(time));
	}
}
