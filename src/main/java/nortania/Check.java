package nortania;

import org.jetbrains.annotations.Contract;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
	Internal consistency checks. A failed check is a programming error: it throws an {@link IllegalStateException}
	(or a {@link NullPointerException} for the null checks) at once, in every build.
*/
public final class Check
{
	// Fields ----------------------------------------------------------------------------------------------------------
	private static final Logger LOG = LoggerFactory.getLogger("check");

	// Constructor -----------------------------------------------------------------------------------------------------
	private Check()
	{
	}

	// Boolean checks --------------------------------------------------------------------------------------------------
	/**	Throws an {@link IllegalStateException} if the condition does not hold.	*/
	@Contract("false -> fail")
	public static void isTrue(boolean condition)
	{
		if (!condition)
			throw new IllegalStateException("Check failed");
	}

	/**	Throws an {@link IllegalStateException} with the given message if the condition does not hold.	*/
	@Contract("false, _ -> fail")
	public static void isTrue(boolean condition, @NotNull String message)
	{
		if (!condition)
			throw new IllegalStateException("Check failed: " + message);
	}

	/**	Same as {@link #isTrue(boolean)}.	*/
	@Contract("false -> fail")
	public static void assertTrue(boolean condition)
	{
		isTrue(condition);
	}

	/**	Same as {@link #isTrue(boolean)}.	*/
	@Contract("false -> fail")
	public static void check(boolean condition)
	{
		isTrue(condition);
	}

	/**	Same as {@link #isTrue(boolean)}.	*/
	@Contract("false -> fail")
	public static void require(boolean condition)
	{
		isTrue(condition);
	}

	/**	Same as {@link #isTrue(boolean, String)}.	*/
	@Contract("false, _ -> fail")
	public static void verify(boolean condition, @NotNull String message)
	{
		isTrue(condition, message);
	}

	// Null checks -----------------------------------------------------------------------------------------------------
	/**	Returns the value; throws a {@link NullPointerException} if it is null.	*/
	@Contract("null -> fail; !null -> param1")
	@NotNull
	public static <T> T notNull(@Nullable T value)
	{
		if (value==null)
			throw new NullPointerException("Value must not be null");
		return value;
	}

	/**	Returns the value; throws a {@link NullPointerException} with the given message if it is null.	*/
	@Contract("null, _ -> fail; !null, _ -> param1")
	@NotNull
	public static <T> T notNull(@Nullable T value, @NotNull String message)
	{
		if (value==null)
			throw new NullPointerException(message);
		return value;
	}

	/**	Same as {@link #notNull(Object)}.	*/
	@NotNull
	public static <T> T nonNull(@Nullable T value)
	{
		return notNull(value);
	}

	/**	Same as {@link #notNull(Object)}.	*/
	@NotNull
	public static <T> T assertNotNull(@Nullable T value)
	{
		return notNull(value);
	}

	/**	Same as {@link #notNull(Object)}; the boolean overload {@link #check(boolean)} takes conditions.	*/
	@NotNull
	public static <T> T check(@Nullable T value)
	{
		return notNull(value);
	}

	// Reporting -------------------------------------------------------------------------------------------------------
	/**
		Reports an unexpected exception that the caller has caught and cannot handle, without throwing: it is logged
		with its stack trace and handed to the default uncaught-exception handler, if the start has installed one
		(which forwards it to the error reporting), so the program can go on.
	*/
	public static void report(@NotNull Throwable throwable)
	{
		LOG.error("Unexpected exception", throwable);

		final Thread.UncaughtExceptionHandler handler = Thread.getDefaultUncaughtExceptionHandler();
		if (handler!=null)
		{
			try
			{
				handler.uncaughtException(Thread.currentThread(), throwable);
			}
			catch (RuntimeException e)
			{
				LOG.error("Failed to report exception", e);
			}
		}
	}

	/**	Same as {@link #report(Throwable)}.	*/
	public static void reportException(@NotNull Throwable throwable)
	{
		report(throwable);
	}
}
