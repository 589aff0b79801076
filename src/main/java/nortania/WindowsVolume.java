/*
 * Returns the volume GUID path of the drive that holds the Windows folder, using JNA. It returns
 * null off Windows or on any lookup failure, and an empty string for a GUID containing
 * "0000-0000". A static check records whether JNA's Library class can be loaded.
 */
package nortania;

import com.sun.jna.Native;
import com.sun.jna.platform.win32.Kernel32;
import com.sun.jna.platform.win32.KnownFolders;
import com.sun.jna.platform.win32.Shell32Util;

import org.jetbrains.annotations.Nullable;

public class WindowsVolume {

	private static boolean jnaAvailable;

	static {
		try {
			// Use application class loader to test whether JNA is available.
			ClassLoader cl = WindowsVolume.class.getClassLoader();
			if (cl == null) {
				// Falls back to the system loader when the class has no loader of its own.
				cl = ClassLoader.getSystemClassLoader();
			}
			if (cl != null) {
				Class<?> cls = cl.loadClass("com.sun.jna.Library");
				if (cls != null) {
					jnaAvailable = true;
				}
			}
		} catch (ClassNotFoundException e) {
			jnaAvailable = false;
		}
	}

	@Nullable
	public static String getVolumeGuid() {
		if (!Platform2.isWindows()) {
			return null;
		}

		String volume = getWindowsVolumeName();
		if (volume == null) {
			return null;
		}

		// GUIDs containing this zero pattern are treated as unusable
		if (volume.contains("0000-0000")) {
			return "";
		}

		return volume;
	}

	@Nullable
	private static String getWindowsVolumeName() {
		String winPath = Shell32Util.getKnownFolderPath(KnownFolders.FOLDERID_Windows);
		if (winPath == null || winPath.length() < 3) {
			return null;
		}

		// The first three characters of the Windows folder path, a drive root such as C:\, form
		// the mount point.
		String volume = winPath.substring(0, 3);
		char[] buffer = new char[64];
		if (!Kernel32.INSTANCE.GetVolumeNameForVolumeMountPoint(volume, buffer, buffer.length)) {
			return null;
		}

		// Native.toString reads the 64-character buffer up to its first NUL.
		return Native.toString(buffer);
	}
}
