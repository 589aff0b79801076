package nortania;

import org.jetbrains.annotations.NotNull;

/**
 * Checks the value of a form field registered with an {@link EditorRegistry}.
 */
@FunctionalInterface
public interface EditorValidator
{
	/**
	 * Checks the field's value.
	 *
	 * @throws MergeValidationException when the value is not acceptable; its message (if any) tells the user why.
	 */
	void checkEditor(@NotNull Editor editor) throws MergeValidationException;
}
