/*
 * Pairs parsed licence data with the raw bytes of the licence file. The byte array is copied when
 * a License is built and again on every read, so neither the creator's buffer nor a caller of
 * getBytes can change the bytes this object holds.
 */
package nortania;

import org.jetbrains.annotations.NotNull;

/**
	A verified licence: its data and the raw bytes of the licence file.
*/
public final class License
{
	// Fields ----------------------------------------------------------------------------------------------------------
	private final LicenseData data;
	private final byte[] bytes;

	// Constructor -----------------------------------------------------------------------------------------------------
	private License(@NotNull LicenseData data, @NotNull byte[] bytes)
	{
		this.data = data;
		this.bytes = bytes.clone();
	}

	@NotNull
	public static License create(@NotNull LicenseData data, @NotNull byte[] bytes)
	{
		return new License(data, bytes);
	}

	// Behaviour -------------------------------------------------------------------------------------------------------
	@NotNull
	public LicenseData getData()
	{
		return data;
	}

	@NotNull
	public byte[] getBytes()
	{
		return bytes.clone();
	}
}
