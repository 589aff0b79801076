package nortania;

import java.nio.file.Path;

import org.jetbrains.annotations.NotNull;

/**	A configuration extracted from the application resources (the logger properties) and the log file it writes.	*/
public record NativeLibrary(@NotNull Path file, @NotNull Path logFile)
{
}
