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
			if (CompressorStreamFactory.GZIP.equals(CompressorStreamFactory.detect(buffered)))
				return new java.util.zip.GZIPInputStream(buffered);	// as gzip: every member (bgzip, appended parts), trailing garbage ignored
			return new CompressorStreamFactory(true).createCompressorInputStream(buffered);	// to the end: pbzip2 writes several streams one after another
		}
		catch (CompressorException ex)
		{
			if (ex.getCause() instanceof IOException io)
				throw io;
			return buffered;
		}
	}
}
