/*
 * Reads and writes the host, port and user of the last SFTP connection as keys of one options
 * node; each setter writes straight through to the node.
 */
package nortania;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
	The last SFTP connection of the file manager ({@code sftp}, formerly {@code ssh}).
*/
public final class SftpSettings
{
	// Fields ----------------------------------------------------------------------------------------------------------
	private final OptionsBackend node;

	// Constructor -----------------------------------------------------------------------------------------------------
	public SftpSettings(@NotNull OptionsBackend node)
	{
		this.node = node;
	}

	// Behaviour -------------------------------------------------------------------------------------------------------
	public @Nullable String getHost()
	{
		return node.get("host", (String)null);
	}

	public void setHost(@Nullable String host)
	{
		node.put("host", host);
	}

	public int getPort()
	{
		// A node without a stored port gives 22.
		return node.get("port", 22);
	}

	public void setPort(int port)
	{
		// The port is stored as an int, matching the int default the getter reads it back with.
		node.putInt("port", port);
	}

	public @Nullable String getUser()
	{
		return node.get("user", (String)null);
	}

	public void setUser(@Nullable String user)
	{
		node.put("user", user);
	}
}
