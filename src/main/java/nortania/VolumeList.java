/*
 * Lists volumes from the default file system. On Windows each root directory becomes an entry,
 * with no label and zero sizes when its store can't be read. Elsewhere a store is kept only if its
 * total size is nonzero, its name starts with '/' and its text form holds a mount point;
 * unreadable stores are skipped.
 */
package nortania;

import java.io.IOException;
import java.nio.file.FileStore;
import java.nio.file.FileSystems;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

/**	Lists the volumes: the drives on Windows, else the mount points of real (disk) file systems.	*/
public final class VolumeList
{
	private VolumeList()
	{
	}

	@NotNull
	public static List<VolumeInfo> getVolumes()
	{
		List<VolumeInfo> volumes = new ArrayList<>();
		if (Platform2.isWindows())
		{
			for (Path root : FileSystems.getDefault().getRootDirectories())
				try
				{
					FileStore store = Files.getFileStore(root);
					volumes.add(new VolumeInfo(root, store.name(), store.getUsableSpace(), store.getTotalSpace()));
				}
				catch (IOException ex)
				{
					volumes.add(new VolumeInfo(root, null, 0, 0));
				}
			return volumes;
		}
		for (FileStore store : FileSystems.getDefault().getFileStores())
			try
			{
				String text = store.toString();
				// The mount point is everything before the last ' (' of the text form, e.g. '/home
				// (/dev/sda2)' gives '/home'.
				int paren = text.lastIndexOf(" (");
				if (store.getTotalSpace() == 0 || paren < 0 || !store.name().startsWith("/"))
					continue;
				volumes.add(new VolumeInfo(Paths.get(text.substring(0, paren)), store.name(), store.getUsableSpace(),
					store.getTotalSpace()));
			}
			catch (IOException ex)
			{
				// not accessible: not listed
			}
		return volumes;
	}
}
