package nortania;

import java.io.IOException;
import java.nio.channels.FileChannel;
import java.nio.channels.FileLock;
import java.nio.channels.OverlappingFileLockException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardOpenOption;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
	The lock file a running application holds on its settings; the updater takes it to know the application is gone.
*/
public final class ApplicationLock
{
	// Fields ----------------------------------------------------------------------------------------------------------
	/**	The locks held: an unreachable channel is closed by the garbage collector, which would release its lock.	*/
	private static final java.util.Set<ApplicationLock> HELD = java.util.concurrent.ConcurrentHashMap.newKeySet();
	private final Path path;
	@Nullable
	private FileChannel channel;
	@Nullable
	private FileLock lock;

	// Constructor -----------------------------------------------------------------------------------------------------
	public ApplicationLock(@NotNull Path path)
	{
		this.path = path;
	}

	// Behaviour -------------------------------------------------------------------------------------------------------
	/**
		Tries to take the lock (at once, without waiting).

		@param	create	create the lock file if missing; otherwise a missing file counts as not acquired.
		@return	true if this object holds the lock now.
	*/
	public synchronized boolean tryLock(boolean create)
	{
		if (lock != null && lock.isValid())
			return true;
		try
		{
			if (!create && !Files.exists(path))
				return false;
			if (create && path.getParent() != null)
				Files.createDirectories(path.getParent());
			if (channel == null || !channel.isOpen())
				channel = FileChannel.open(path, StandardOpenOption.CREATE, StandardOpenOption.WRITE);
			lock = channel.tryLock();
			if (lock != null)
				HELD.add(this);
			return lock != null;
		}
		catch (IOException | OverlappingFileLockException e)
		{
			return false;
		}
	}

	public synchronized void unlock()
	{
		try
		{
			if (lock != null)
				lock.release();
			if (channel != null)
				channel.close();
		}
		catch (IOException ignored)
		{
			// released with the channel anyway
		}
		lock = null;
		channel = null;
		HELD.remove(this);
	}

	@NotNull
	public Path getPath()
	{
		return path;
	}
}
