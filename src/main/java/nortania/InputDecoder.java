package nortania;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;

import org.apache.commons.compress.compressors.CompressorException;
import org.apache.commons.compress.compressors.CompressorStreamFactory;
import org.jetbrains.annotations.NotNull;

/**	Unwraps a compressed stream (gzip, bzip2...) detected from its signature; passes an uncompressed one through.	*/
public final class InputDecoder
{
	private InputDecoder()
	{
	}

	@NotNull
	public static InputStream wrap(@NotNull InputStream in) throws IOException
	{
		InputStream buffered = new BufferedInputStream(in);
		try
		{
			return new CompressorStreamFactory().createCompressorInputStream(buffered);
		}
		catch (CompressorException ex)
		{
			if (ex.getCause() instanceof IOException io)
				throw io;
			return buffered;
		}
	}
}
