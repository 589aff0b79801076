/*
 * Immutable holder of the build number, build date and version name of a build.
 */
package nortania;

import java.util.Date;

import org.jetbrains.annotations.NotNull;

/**
	Build number, build date and version name of the running build (see {@link BuildInfoLoader}).
*/
public final class BuildInfo
{
	// Fields ----------------------------------------------------------------------------------------------------------
	private final int buildNumber;
	private final Date buildDate;
	private final String versionName;

	// Constructor -----------------------------------------------------------------------------------------------------
	public BuildInfo(int buildNumber, @NotNull Date buildDate, @NotNull String versionName)
	{
		this.buildNumber = buildNumber;
		// Date is mutable, so the constructor stores its own copy and later changes to the
		// caller's Date do not reach this object.
		this.buildDate = new Date(buildDate.getTime());
		this.versionName = versionName;
	}

	// Behaviour -------------------------------------------------------------------------------------------------------
	public int getBuildNumber()
	{
		return buildNumber;
	}

	@NotNull
	public Date getBuildDate()
	{
		// Each call returns a fresh copy, so a caller that modifies the result leaves the stored
		// date unchanged.
		return new Date(buildDate.getTime());
	}

	@NotNull
	public String getVersionName()
	{
		return versionName;
	}
}
