package nortania;

import java.io.ByteArrayInputStream;
import java.io.InputStream;

import org.jetbrains.annotations.NotNull;

/**
	A {@link FileSource} over bytes in memory, e.g. a licence file received from a licence server.
*/
public final class ByteSource implements FileSource
{
	// Fields ----------------------------------------------------------------------------------------------------------
	private final byte[] bytes;

	// Constructor -----------------------------------------------------------------------------------------------------
	public ByteSource(@NotNull byte[] bytes)
	{
		this.bytes = bytes.clone();
	}

	// Behaviour -------------------------------------------------------------------------------------------------------
	@NotNull
	@Override
	public InputStream openStream()
	{
		return new ByteArrayInputStream(bytes);
	}

	public long getSize()
	{
		return bytes.length;
	}
}
