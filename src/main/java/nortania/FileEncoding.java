/*
 * A null charset name marks the detecting default, which is held in one shared instance. of stores
 * the canonical name that Charset.forName reports, so aliases of one charset compare equal and
 * toCodec can rebuild the Charset from that name.
 */
package nortania;

import java.nio.charset.Charset;
import java.util.Objects;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**	The user's charset choice for a compared file; the default detects it (BOM, UTF-8, else Windows-1252).	*/
public final class FileEncoding
{
	// Fields ----------------------------------------------------------------------------------------------------------
	private static final FileEncoding DEFAULT = new FileEncoding(null);

	@Nullable
	private final String charsetName;

	// Constructor -----------------------------------------------------------------------------------------------------
	private FileEncoding(@Nullable String charsetName)
	{
		this.charsetName = charsetName;
	}

	// Behaviour -------------------------------------------------------------------------------------------------------
	@NotNull
	public static FileEncoding defaultEncoding()
	{
		return DEFAULT;
	}

	@NotNull
	public static FileEncoding of(@NotNull String charsetName)
	{
		// An unknown or illegal name throws here, before any instance exists. For example,
		// of("utf8") stores "UTF-8".
		return new FileEncoding(Charset.forName(charsetName).name());
	}

	/**	Returns the charset name, or null for the detecting default.	*/
	@Nullable
	public String getCharsetName()
	{
		return charsetName;
	}

	@NotNull
	public Codec toCodec()
	{
		// The default passes a null Charset. A named one is looked up again, and the name is one
		// that of already accepted.
		return new Codec(charsetName != null ? Charset.forName(charsetName) : null);
	}

	@Override
	public boolean equals(Object other)
	{
		// Equality rests on the name alone, so two defaults match because both names are null.
		return other instanceof FileEncoding that && Objects.equals(charsetName, that.charsetName);
	}

	@Override
	public int hashCode()
	{
		return Objects.hashCode(charsetName);
	}

	@Override
	public String toString()
	{
		return charsetName != null ? charsetName : "Default";
	}
}
