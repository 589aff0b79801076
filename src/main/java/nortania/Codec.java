package nortania;

import java.io.IOException;
import java.io.InputStream;
import java.io.Reader;
import java.io.StringReader;
import java.nio.ByteBuffer;
import java.nio.charset.CharacterCodingException;
import java.nio.charset.Charset;
import java.nio.charset.CodingErrorAction;
import java.nio.charset.StandardCharsets;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**	Decodes file bytes with a chosen charset, or by BOM and then UTF-8 with a Windows-1252 fallback.	*/
public final class Codec implements ReaderFactory
{
	// Fields ----------------------------------------------------------------------------------------------------------
	@Nullable
	private final Charset charset;

	// Constructor -----------------------------------------------------------------------------------------------------
	public Codec(@Nullable Charset charset)
	{
		this.charset = charset;
	}

	// Behaviour -------------------------------------------------------------------------------------------------------
	@NotNull
	@Override
	public Reader create(@NotNull InputStream stream) throws IOException
	{
		return new StringReader(decode(stream.readAllBytes()));
	}

	@NotNull
	String decode(byte[] bytes)
	{
		final Charset detected = bomCharset(bytes);
		final int bom = detected == null ? 0 : detected.equals(StandardCharsets.UTF_8) ? 3 : detected.name().startsWith("UTF-32") ? 4 : 2;
		final Charset used = charset != null ? charset : detected;
		if (used != null)
		{
			final int skip = used.equals(detected) ? bom : 0;
			return new String(bytes, skip, bytes.length - skip, used);
		}
		return new String(bytes, guess(bytes));
	}

	/**	Returns the charset that the byte-order mark at the start of the bytes names, or null if they have none.	*/
	@Nullable
	static Charset bomCharset(byte[] bytes)
	{
		if (bytes.length >= 3 && (bytes[0] & 0xFF) == 0xEF && (bytes[1] & 0xFF) == 0xBB && (bytes[2] & 0xFF) == 0xBF)
			return StandardCharsets.UTF_8;
		if (bytes.length >= 4 && bytes[0] == 0 && bytes[1] == 0 && (bytes[2] & 0xFF) == 0xFE && (bytes[3] & 0xFF) == 0xFF)
			return Charset.forName("UTF-32BE");
		if (bytes.length >= 4 && (bytes[0] & 0xFF) == 0xFF && (bytes[1] & 0xFF) == 0xFE && bytes[2] == 0 && bytes[3] == 0)
			return Charset.forName("UTF-32LE");
		if (bytes.length >= 2 && (bytes[0] & 0xFF) == 0xFE && (bytes[1] & 0xFF) == 0xFF)
			return StandardCharsets.UTF_16BE;
		if (bytes.length >= 2 && (bytes[0] & 0xFF) == 0xFF && (bytes[1] & 0xFF) == 0xFE)
			return StandardCharsets.UTF_16LE;
		return null;
	}

	/**	Returns UTF-8 if the bytes are valid UTF-8 or hold at least as many UTF-8 characters as invalid bytes, else Windows-1252 (ISO-8859-1 where it leaves bytes undefined).	*/
	@NotNull
	static Charset guess(byte[] bytes)
	{
		try
		{
			StandardCharsets.UTF_8.newDecoder().onMalformedInput(CodingErrorAction.REPORT).decode(ByteBuffer.wrap(bytes));
			return StandardCharsets.UTF_8;
		}
		catch (CharacterCodingException e)
		{
			// a Windows-1252 text may hold a pair of bytes that reads as one UTF-8 character ('Gruß“': DF 93) beside many accents invalid there
			final String text = new String(bytes, StandardCharsets.UTF_8);
			if (text.chars().filter(c -> c > 0x7F && c != 0xFFFD).count() >= text.chars().filter(c -> c == 0xFFFD).count())
				return StandardCharsets.UTF_8;
			// bytes that Windows-1252 leaves undefined could not be saved back: ISO-8859-1 keeps every byte
			return new String(bytes, Charset.forName("windows-1252")).indexOf('\uFFFD') >= 0 ? StandardCharsets.ISO_8859_1 : Charset.forName("windows-1252");
		}
	}
}
