package nortania;

import org.jetbrains.annotations.NotNull;

/**
	Settings that can take over the values of other settings of the same kind.
*/
public interface Copyable
{
	void copyFrom(@NotNull Copyable source);
}
