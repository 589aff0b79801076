package nortania;

import java.util.Date;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
	What the licence check, the updater and the bug reports need to know about the running build.
	Implemented by {@link EarlyAccessBuild}; some callers use other names for the same members (defaults below).
*/
public interface VersionInfo
{
	// Behaviour -------------------------------------------------------------------------------------------------------
	@NotNull
	String getVersion();

	@NotNull
	String getReleaseId();

	/**	The date the build was made.	*/
	Date getReleaseDate();

	int getBuildNumber();

	@Nullable
	String getUpdateUrl();

	String getDownloadUrl();

	@NotNull
	String getDownloadUrl2();

	/**	The major.minor version, e.g. "4.7".	*/
	@NotNull
	String getVersionNumber();

	@NotNull
	String getVersionName();

	@NotNull
	Date getExpiryDate();

	boolean isEarlyAccess();

	boolean isBuildOutdated();

	/**	True once this build no longer honours the given edition.	*/
	boolean isLicensedFor(@NotNull LicenseNotice2 notice);

	/**	Same as {@link #isLicensedFor}.	*/
	default boolean isEnabled(@NotNull LicenseNotice2 notice)
	{
		return isLicensedFor(notice);
	}

	/**	Same as {@link #getReleaseDate()}.	*/
	default Date getBuildDate()
	{
		return getReleaseDate();
	}

	/**	The build number as text.	*/
	default String getBuildId()
	{
		return String.valueOf(getBuildNumber());
	}

	/**	The version that names the settings directory of an installation (see AppContext.create).	*/
	default String getInstallInfo()
	{
		return getVersionNumber();
	}

	/**	The running build.	*/
	static VersionInfo getInstance()
	{
		return EarlyAccessBuild.getInstance();
	}
}
