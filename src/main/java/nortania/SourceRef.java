package nortania;

import java.io.BufferedWriter;
import java.io.IOException;

import org.jetbrains.annotations.NotNull;

/**
	How lines copied from a source are separated when written to a file.
*/
public enum SourceRef
{
	/**	A resource copied out of the application: lines end with the platform's line separator.	*/
	RESOURCE
	{
		@Override
		public void writeSeparator(@NotNull BufferedWriter writer) throws IOException
		{
			writer.newLine();
		}
	},
	/**	Lines end with {@code \n}, whatever the platform.	*/
	UNIX
	{
		@Override
		public void writeSeparator(@NotNull BufferedWriter writer) throws IOException
		{
			writer.write('\n');
		}
	},
	/**	Lines end with {@code \r\n}, whatever the platform.	*/
	CRLF
	{
		@Override
		public void writeSeparator(@NotNull BufferedWriter writer) throws IOException
		{
			writer.write("\r\n");
		}
	},
	/**	Lines end with {@code \r}, whatever the platform.	*/
	CR
	{
		@Override
		public void writeSeparator(@NotNull BufferedWriter writer) throws IOException
		{
			writer.write('\r');
		}
	};

	// Behaviour -------------------------------------------------------------------------------------------------------
	public abstract void writeSeparator(@NotNull BufferedWriter writer) throws IOException;
}
