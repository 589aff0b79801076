package nortania;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
	A failure the user is told about, with a message written for the user. Checked: callers must show or pass it on.
*/
public class AppException extends Exception
{
	// Constructor -----------------------------------------------------------------------------------------------------
	public AppException(@NotNull String message)
	{
		super(message);
	}

	public AppException(@NotNull String message, @Nullable Throwable cause)
	{
		super(message, cause);
	}

	// Factories -------------------------------------------------------------------------------------------------------
	/**	A failure known by its error code only, such as "O01"; the user passes the code on to support.	*/
	@NotNull
	public static AppException ofCode(@NotNull String code)
	{
		return new AppException("The operation failed with error code " + code + ". Please contact support.");
	}

	@NotNull
	public static AppException ofMessage(@NotNull String message)
	{
		return new AppException(message);
	}

	@NotNull
	public static AppException ofMessageAndCause(@NotNull String message, @NotNull Throwable cause)
	{
		return new AppException(message, cause);
	}

	/**	A failure caused by the given exception, described by its message.	*/
	@NotNull
	public static AppException ofCause(@NotNull Throwable cause)
	{
		final String message = cause.getMessage();
		return new AppException(message!=null ? message : cause.toString(), cause);
	}
}
