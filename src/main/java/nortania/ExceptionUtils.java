package nortania;

import org.jetbrains.annotations.NotNull;

/**	Exception helpers under the name DiffContentsModel uses.	*/
final class ExceptionUtils
{
	private ExceptionUtils()
	{
	}

	@NotNull
	static Throwable getRootCause(@NotNull Throwable throwable)
	{
		return ExceptionUtil.rootCause(throwable);
	}
}
