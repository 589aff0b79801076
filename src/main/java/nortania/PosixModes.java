package nortania;

import java.nio.file.attribute.PosixFilePermission;
import java.util.Set;

/**	Converts POSIX permission sets to Unix mode bits.	*/
public final class PosixModes
{
	private PosixModes()
	{
	}

	/**	The mode of a regular file with the permissions, e.g. 0100644.	*/
	public static int toMode(Set<PosixFilePermission> permissions)
	{
		int mode = 0100000;
		for (PosixFilePermission permission : permissions)
			mode |= 0400 >> permission.ordinal();
		return mode;
	}
}
