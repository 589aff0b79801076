package nortania;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** An input that failed validation: the field, the message and a hint how to fix it. */
public final class ValidationFailure extends Exception
{
	private final @Nullable Editor field;
	private final @Nullable String hint;

	public ValidationFailure(@Nullable Editor field, @Nullable Throwable cause, @NotNull String message, @Nullable String hint)
	{
		super(message, cause);
		this.field = field;
		this.hint = hint;
	}

	/**	The message followed by the hint, as shown to the user.	*/
	public @NotNull String getMessageText()
	{
		return hint == null ? getMessage() : getMessage() + "\n" + hint;
	}

	public @Nullable Editor getField()
	{
		return field;
	}
}
