package nortania;

import org.jetbrains.annotations.NotNull;

/**	Why a file's content is not shown as text: the reason, and whether its bytes look binary.	*/
public final class FileRef
{
	// Fields ----------------------------------------------------------------------------------------------------------
	@NotNull
	private final String reason;
	private final boolean consideredBinary;

	// Constructor -----------------------------------------------------------------------------------------------------
	public FileRef(@NotNull String reason, boolean consideredBinary)
	{
		this.reason = reason;
		this.consideredBinary = consideredBinary;
	}

	// Behaviour -------------------------------------------------------------------------------------------------------
	public boolean isConsideredBinary()
	{
		return consideredBinary;
	}

	@Override
	public String toString()
	{
		return reason;
	}
}
