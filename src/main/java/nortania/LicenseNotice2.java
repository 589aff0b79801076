package nortania;

/**
	The licence editions whose use ends some time after a build was made; see {@link VersionInfo#isEnabled}.
*/
public enum LicenseNotice2
{
	hobbyError(6), nonCommercialError(6), evaluationError(3);

	// Fields ----------------------------------------------------------------------------------------------------------
	private final int gracePeriodDays;

	// Constructor -----------------------------------------------------------------------------------------------------
	LicenseNotice2(int gracePeriodDays)
	{
		this.gracePeriodDays = gracePeriodDays;
	}

	// Behaviour -------------------------------------------------------------------------------------------------------
	/**	The grace period; a build honours the edition for 60 days per unit after its build date.	*/
	public int getGracePeriodDays()
	{
		return gracePeriodDays;
	}
}
