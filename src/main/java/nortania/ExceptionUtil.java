package nortania;

import org.jetbrains.annotations.NotNull;

/**	Exception helpers.	*/
final class ExceptionUtil
{
	private ExceptionUtil()
	{
	}

	/**	Returns the innermost cause of the throwable (itself if it has none).	*/
	@NotNull
	static Throwable rootCause(@NotNull Throwable throwable)
	{
		Throwable root = throwable;
		while (root.getCause() != null && root.getCause() != root)
			root = root.getCause();
		return root;
	}
}
