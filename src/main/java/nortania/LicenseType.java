package nortania;

/**
	The edition a licence file is issued for.
*/
public enum LicenseType
{
	hobby, nonCommercial, professional, evaluation;

	// Behaviour -------------------------------------------------------------------------------------------------------
	/**	Returns the type for the given name as written in a licence file, or null if unknown.	*/
	public static LicenseType parse(String name)
	{
		for (LicenseType type : values())
			if (type.name().equalsIgnoreCase(name.trim()))
				return type;
		return null;
	}
}
