package nortania;

import org.jetbrains.annotations.NotNull;

/** A dialog that opens non-blocking and reports the option it was closed with. */
public interface SwtDialog
{
	void open(@NotNull OptionHandler handler);
}
