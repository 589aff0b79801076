package nortania;

/**
	The licence does not verify against the tried key candidate (or against any of them).
*/
public class NoCandidateException extends LicenseException
{
	// Constructor -----------------------------------------------------------------------------------------------------
	public NoCandidateException()
	{
		super("The license file is not signed by a known license key.");
	}
}
