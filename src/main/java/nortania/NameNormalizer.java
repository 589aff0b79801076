package nortania;

import java.text.Normalizer;

import org.jetbrains.annotations.NotNull;

/**
	Brings file names into one Unicode form (NFC), so that names read from macOS (decomposed) compare equal to names
	typed or read elsewhere.
*/
public final class NameNormalizer
{
	// Constructor -----------------------------------------------------------------------------------------------------
	private NameNormalizer()
	{
	}

	// Behaviour -------------------------------------------------------------------------------------------------------
	public static @NotNull String normalize(@NotNull String name)
	{
		return Normalizer.isNormalized(name, Normalizer.Form.NFC) ? name : Normalizer.normalize(name, Normalizer.Form.NFC);
	}
}
