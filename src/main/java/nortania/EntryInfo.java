package nortania;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.attribute.BasicFileAttributes;
import java.nio.file.attribute.DosFileAttributes;
import java.nio.file.attribute.FileTime;
import java.nio.file.attribute.PosixFileAttributes;
import java.nio.file.attribute.PosixFilePermission;
import java.util.Date;
import java.util.EnumSet;
import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**	The attributes of a file or archive entry that a copy carries over: time, size, DOS or POSIX permissions.	*/
public final class EntryInfo
{
	// Fields ----------------------------------------------------------------------------------------------------------
	@NotNull
	private final FileTime modifiedTime;
	private final long size;
	private final boolean symlink;
	@Nullable
	private final DosFileAttributes dosAttributes;
	@Nullable
	private final Set<PosixFilePermission> posixPermissions;
	/**	A folder's setgid and sticky bits, which the POSIX permissions leave out.	*/
	private final int specialBits;

	// Constructor -----------------------------------------------------------------------------------------------------
	private EntryInfo(@NotNull FileTime time, long size, boolean symlink, @Nullable DosFileAttributes dos,
		@Nullable Set<PosixFilePermission> perms, int specialBits)
	{
		this.modifiedTime = time;
		this.size = size;
		this.symlink = symlink;
		this.dosAttributes = dos;
		this.posixPermissions = perms;
		this.specialBits = specialBits;
	}

	@NotNull
	public static EntryInfo of(@NotNull Path path, @NotNull BasicFileAttributes attrs)
	{
		return new EntryInfo(attrs.lastModifiedTime(), attrs.size(), attrs.isSymbolicLink(),
			attrs instanceof DosFileAttributes dos ? dos : null,
			attrs instanceof PosixFileAttributes posix ? posix.permissions() : attrs.isSymbolicLink() ? null : readPermissions(path),
			attrs.isDirectory() ? readSpecialBits(path) : 0);	// a program's setuid and setgid are left: its copy is not owned as it is
	}

	/**	The setgid (a shared folder) and sticky bits of the folder, as cp -a and mv keep them (0 where there are none).	*/
	private static int readSpecialBits(@NotNull Path path)
	{
		try
		{
			return (Integer)Files.getAttribute(path, "unix:mode", java.nio.file.LinkOption.NOFOLLOW_LINKS) & 03000;
		}
		catch (IOException | UnsupportedOperationException e)
		{
			return 0;
		}
	}

	/**	The POSIX permissions of the file, which a tree walk's basic attributes don't carry (null where there are none).	*/
	@Nullable
	private static Set<PosixFilePermission> readPermissions(@NotNull Path path)
	{
		try
		{
			return Files.getPosixFilePermissions(path);
		}
		catch (IOException | UnsupportedOperationException e)
		{
			return null;
		}
	}

	@NotNull
	public static EntryInfo of(@NotNull Date time)
	{
		return new EntryInfo(FileTime.fromMillis(time.getTime()), -1, false, null, null, 0);
	}

	/**	@param	mode	Unix mode bits (0 = unknown).	*/
	@NotNull
	public static EntryInfo of(@NotNull Date time, int mode)
	{
		Set<PosixFilePermission> perms = EnumSet.noneOf(PosixFilePermission.class);
		PosixFilePermission[] all = PosixFilePermission.values();
		for (int i = 0; i < 9; i++)
			if ((mode & (0400 >> i)) != 0)
				perms.add(all[i]);
		return new EntryInfo(FileTime.fromMillis(time.getTime()), -1, false, null, mode != 0 ? perms : null, 0);
	}

	// Accessing -------------------------------------------------------------------------------------------------------
	@NotNull
	public FileTime getModifiedTime()
	{
		return modifiedTime;
	}

	public long getSize()
	{
		return size;
	}

	public boolean isSymlink()
	{
		return symlink;
	}

	@NotNull
	public FileTime modifiedTime()
	{
		return modifiedTime;
	}

	public long size()
	{
		return size;
	}

	@Nullable
	public Set<PosixFilePermission> permissions()
	{
		return posixPermissions;
	}

	@Nullable
	public DosFileAttributes getDosAttributes()
	{
		return dosAttributes;
	}

	@Nullable
	public Set<PosixFilePermission> getPosixPermissions()
	{
		return posixPermissions;
	}

	public int getSpecialBits()
	{
		return specialBits;
	}
}
