package nortania;

import java.io.IOException;
import java.io.InputStream;

import org.jetbrains.annotations.NotNull;

/**
	A file whose content can be read, wherever it lies (on disk, in an archive...).
*/
public interface FileSource
{
	/**	Opens the content; the caller closes the stream.	*/
	@NotNull
	InputStream openStream() throws IOException;

	/**	Same as {@link #openStream()}.	*/
	@NotNull
	default InputStream open() throws IOException
	{
		return openStream();
	}
}
