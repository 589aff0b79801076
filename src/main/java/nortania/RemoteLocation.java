package nortania;

import java.io.IOException;

import org.jetbrains.annotations.NotNull;

/**	A remote (SFTP) folder whose symlinks must be resolved on the host.	*/
public abstract class RemoteLocation extends ObjectLocation
{
	/**	The folder the symlink entry points to.	*/
	@NotNull
	public abstract RemoteLocation resolveLink(@NotNull ArchiveEntry2 entry) throws IOException;
}
