package com.miratra.q.swt.win;

import com.sun.jna.platform.win32.Shell32;
import com.sun.jna.platform.win32.ShellAPI;
import com.sun.jna.platform.win32.WinUser;

/**	Windows shell calls (through JNA): run a program with a verb, show the Explorer properties dialog of a file.	*/
public final class ShellExecute64
{
	private static final int SEE_MASK_INVOKEIDLIST = 0x0000000C;

	private ShellExecute64()
	{
	}

	/**	Runs the file with the verb (e.g. "runas" for elevation); false if the shell refused.	*/
	public static boolean shellExecute(String file, String parameters, String directory, String verb)
	{
		ShellAPI.SHELLEXECUTEINFO info = new ShellAPI.SHELLEXECUTEINFO();
		info.lpFile = file;
		info.lpParameters = parameters;
		info.lpDirectory = directory;
		info.lpVerb = verb;
		info.nShow = WinUser.SW_HIDE;
		return execute(info);
	}

	/**	Opens the shell's properties dialog of the file; false if not possible.	*/
	public static boolean showProperties(String file)
	{
		ShellAPI.SHELLEXECUTEINFO info = new ShellAPI.SHELLEXECUTEINFO();
		info.lpFile = file;
		info.lpVerb = "properties";
		info.fMask = SEE_MASK_INVOKEIDLIST;
		info.nShow = WinUser.SW_SHOW;
		return execute(info);
	}

	private static boolean execute(ShellAPI.SHELLEXECUTEINFO info)
	{
		try
		{
			return Shell32.INSTANCE.ShellExecuteEx(info);
		}
		catch (UnsatisfiedLinkError | NoClassDefFoundError ex)
		{
			return false;
		}
	}
}
