/*
 * Walks a string and yields each run of decimal digits as a number, skipping all other characters.
 * After construction and after each advance, number holds the next value and hasNumber tells
 * whether one was found. compareVersions steps two of these in lockstep.
 */
package nortania;

@SuppressWarnings({"ClassUnconnectedToPackage", "VariableHidesOuterVariable", "PlainFieldInNestedClass",
	"AssignmentToStaticFieldFromInstanceMethod", "WeakerAccess", "NonStaticInnerClassInSecureContext",
	"AssignmentToStaticFieldFromStaticMethod"})
final class VersionTokenizer
{
	// Fields ----------------------------------------------------------------------------------------------------------
	private final String data;
	private final int length;
	private int position;

	long number;
	boolean hasNumber;

	// Constructor -----------------------------------------------------------------------------------------------------
	VersionTokenizer(String _data)
	{
		data = _data;
		length = data.length();
		advance();
	}

	final void advance()
	{
		number = 0;
		hasNumber = false;

		while (position<length)
		{
			char character = data.charAt(position);
			// The position moves past the non-digit that ends a run too, so the next call starts
			// after it.
			position++;
			if ((character>='0') && (character<='9'))
			{
				// Builds the value digit by digit. For "v12.3", the first advance yields 12, the
				// next yields 3, and the one after leaves hasNumber false.
				number = number*10+(character-'0');
				hasNumber = true;
			}
			else if (hasNumber)
				break;
		}
	}
}
