package nortania;

import java.net.NetworkInterface;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HexFormat;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
	The machine ids sent to a licence server: SHA-256 hashes of the OS machine id and of the hardware addresses.
*/
public final class HardwareInfo
{
	// Fields ----------------------------------------------------------------------------------------------------------
	private final List<HardwareHash> hashes;
	@Nullable
	private final String error;

	// Constructor -----------------------------------------------------------------------------------------------------
	public HardwareInfo(@NotNull List<HardwareHash> hashes, @Nullable String error)
	{
		this.hashes = Collections.unmodifiableList(new ArrayList<>(hashes));
		this.error = error;
	}

	/**	Reads the machine ids of this machine; if none is found the result carries an error.	*/
	@NotNull
	public static HardwareInfo detect()
	{
		final List<HardwareHash> hashes = new ArrayList<>();
		for (String file : new String[] {"/etc/machine-id", "/var/lib/dbus/machine-id"})
		{
			try
			{
				final String id = Files.readString(Path.of(file)).trim();
				if (!id.isEmpty())
				{
					hashes.add(new HardwareHash("machine-id", hash(id)));
					break;
				}
			}
			catch (Exception ignored)
			{
				// not on this system
			}
		}
		try
		{
			final List<String> addresses = new ArrayList<>();
			for (NetworkInterface networkInterface : Collections.list(NetworkInterface.getNetworkInterfaces()))
			{
				final byte[] address = networkInterface.isLoopback() || networkInterface.isVirtual() ? null : networkInterface.getHardwareAddress();
				if (address != null && address.length > 0)
					addresses.add(HexFormat.of().formatHex(address));
			}
			Collections.sort(addresses);
			if (!addresses.isEmpty())
				hashes.add(new HardwareHash("mac", hash(addresses.getFirst())));
		}
		catch (Exception ignored)
		{
			// no network interfaces readable
		}
		return new HardwareInfo(hashes, hashes.isEmpty() ? "no machine id found" : null);
	}

	// Behaviour -------------------------------------------------------------------------------------------------------
	@NotNull
	public List<HardwareHash> getHashes()
	{
		return hashes;
	}

	/**	Why no machine id could be read, or null.	*/
	@Nullable
	public String getError()
	{
		return error;
	}

	@NotNull
	static String hash(@NotNull String value)
	{
		try
		{
			return HexFormat.of().formatHex(MessageDigest.getInstance("SHA-256").digest(value.getBytes(StandardCharsets.UTF_8)));
		}
		catch (NoSuchAlgorithmException e)
		{
			throw new IllegalStateException(e);
		}
	}

	@Override
	public String toString()
	{
		return error != null ? "error: " + error : hashes.toString();
	}
}
