package nortania;

import java.text.DecimalFormat;

import org.jetbrains.annotations.NotNull;

/**	The text shown instead of a file that exceeds the size limit.	*/
final class ErrorText
{
	private ErrorText()
	{
	}

	/**	Returns the line telling that the file is longer than {@code maxLength} bytes.	*/
	@NotNull
	static String forCode(int maxLength)
	{
		return "File not compared: it is larger than " + DecimalFormat.getNumberInstance().format(maxLength) + " bytes (see option compare.maxFileLength).\n";
	}
}
