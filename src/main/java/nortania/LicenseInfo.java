package nortania;

import org.jetbrains.annotations.Nullable;

/**
	The registered licence as the preferences see it.
*/
public final class LicenseInfo
{
	// Fields ----------------------------------------------------------------------------------------------------------
	@Nullable
	private final LicenseData data;
	private final LicenseStatus status;

	// Constructor -----------------------------------------------------------------------------------------------------
	public LicenseInfo(@Nullable LicenseData data, LicenseStatus status)
	{
		this.data = data;
		this.status = status;
	}

	// Behaviour -------------------------------------------------------------------------------------------------------
	/**	The edition, or null without a licence.	*/
	@Nullable
	public LicenseType getType()
	{
		return data != null ? data.getType() : null;
	}

	public LicenseStatus getStatus()
	{
		return status;
	}

	@Nullable
	public LicenseData getData()
	{
		return data;
	}
}
