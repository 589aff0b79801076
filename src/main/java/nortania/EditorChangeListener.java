package nortania;

import org.jetbrains.annotations.NotNull;

/**
 * Told when the value of an {@link Editor} (a form field) changes.
 */
@FunctionalInterface
public interface EditorChangeListener
{
	void editorChanged(@NotNull Editor editor);
}
