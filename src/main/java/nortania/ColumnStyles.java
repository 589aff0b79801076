package nortania;

import org.eclipse.swt.SWT;

/**
	How a table column shows its text: aligned left (text) or right (numbers).
*/
public enum ColumnStyles
{
	TEXT(SWT.LEFT),
	NUMBER(SWT.RIGHT);

	// Fields ----------------------------------------------------------------------------------------------------------
	private final int alignment;

	// Constructor -----------------------------------------------------------------------------------------------------
	ColumnStyles(int alignment)
	{
		this.alignment = alignment;
	}

	// Accessing -------------------------------------------------------------------------------------------------------
	/**
		Returns SWT.LEFT or SWT.RIGHT.
	*/
	public int getAlignment()
	{
		return alignment;
	}
}
