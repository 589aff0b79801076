package nortania;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;

import org.jetbrains.annotations.NotNull;

/**	Keeps the directory of the update-check marker files; a "force-update" file there forces the next check.	*/
public final class UpdateChecker
{
	private static volatile Path checkFileDir;

	private UpdateChecker()
	{
	}

	public static void setCheckFileDir(@NotNull Path dir)
	{
		checkFileDir = dir;
	}

	/**	Called when the last start was not recorded as successful.	*/
	public static void createForceUpdateFile()
	{
		if (checkFileDir == null)
			return;
		try
		{
			Files.writeString(checkFileDir.resolve("force-update"), "");
		}
		catch (IOException e)
		{
			LoggerFactory.getLogger("startup").warn("Cannot write force-update file", e);
		}
	}
}
