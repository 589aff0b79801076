package nortania;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**	Tells binary from text files by their first bytes: a NUL byte (outside UTF-16 text) means binary.	*/
public final class TextPredicate
{
	// Fields ----------------------------------------------------------------------------------------------------------
	private final int bytesToCheck;

	// Constructor -----------------------------------------------------------------------------------------------------
	public TextPredicate(int bytesToCheck)
	{
		this.bytesToCheck = bytesToCheck;
	}

	// Behaviour -------------------------------------------------------------------------------------------------------
	/**	Returns why the content is binary, or null if it is text (or there is none).	*/
	@Nullable
	public FileRef evaluate(@NotNull ReaderFactory readerFactory, @Nullable ContentSource source) throws IOException
	{
		if (source == null)
			return null;
		return (FileRef)source.read(this::check);
	}

	/**	Same as {@link #evaluate}.	*/
	@Nullable
	public FileRef check(@NotNull ReaderFactory readerFactory, @Nullable ContentSource source) throws IOException
	{
		return evaluate(readerFactory, source);
	}

	@Nullable
	private FileRef check(@NotNull InputStream stream) throws IOException
	{
		final byte[] head = stream.readNBytes(bytesToCheck);
		if (Codec.bomCharset(head) != null && Codec.bomCharset(head) != StandardCharsets.UTF_8)
			return null;
		for (int i = 0; i < head.length; i++)
		{
			if (head[i] == 0)
				return new FileRef("contains a NUL byte at offset " + i, true);
		}
		return null;
	}
}
