package nortania;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The fields of a form together with their validators. {@link #validate()} checks the shown and enabled fields in the
 * order they were registered and reports the first failure; the registry tells its listeners whenever one of its
 * fields changes.
 */
public final class EditorRegistry
{
	// Fields ----------------------------------------------------------------------------------------------------------
	private final Map<Editor, List<EditorValidator>> editors = new LinkedHashMap<>();
	private final List<EditorChangeListener> listeners = new ArrayList<>();
	private final EditorChangeListener forwarder = this::fireChanged;
	@Nullable private Editor failedEditor;

	// Registering -----------------------------------------------------------------------------------------------------
	/**
	 * Registers a field without a validator of its own (it is still observed).
	 */
	public void register(@NotNull Editor editor)
	{
		if (editors.containsKey(editor))
			return;
		editors.put(editor, new ArrayList<>());
		editor.addListener(forwarder);
	}

	/**
	 * Registers a field that the validator checks.
	 */
	public void registerCheckingEditor(@NotNull Editor editor, @NotNull EditorValidator validator)
	{
		register(editor);
		editors.get(editor).add(validator);
	}

	public void unregister(@NotNull Editor editor)
	{
		if (editors.remove(editor)!=null)
			editor.removeListener(forwarder);
	}

	@NotNull
	public List<Editor> getEditors()
	{
		return List.copyOf(editors.keySet());
	}

	// Listeners -------------------------------------------------------------------------------------------------------
	/**
	 * Adds a listener told about changes of every registered field.
	 */
	public void addListener(@NotNull EditorChangeListener listener)
	{
		listeners.add(listener);
	}

	public void removeListener(@NotNull EditorChangeListener listener)
	{
		listeners.remove(listener);
	}

	// Validating ------------------------------------------------------------------------------------------------------
	/**
	 * Checks one field with its validators; disabled or hidden fields always pass.
	 */
	public void check(@NotNull Editor editor) throws MergeValidationException
	{
		final List<EditorValidator> validators = editors.get(editor);
		if (validators==null || !editor.isEnabled() || !editor.isShowing())
			return;
		for (EditorValidator validator : validators)
			validator.checkEditor(editor);
	}

	/**
	 * Checks all fields in their order; the first failure is thrown and its field remembered.
	 */
	public void validate() throws MergeValidationException
	{
		failedEditor = null;
		for (Editor editor : editors.keySet())
		{
			try
			{
				check(editor);
			}
			catch (MergeValidationException e)
			{
				failedEditor = editor;
				throw e;
			}
		}
	}

	/**
	 * Whether all fields pass.
	 */
	public boolean isValid()
	{
		try
		{
			validate();
			return true;
		}
		catch (MergeValidationException e)
		{
			return false;
		}
	}

	/**
	 * The field that failed the last {@link #validate()}, {@code null} if it passed.
	 */
	@Nullable
	public Editor getFailedEditor()
	{
		return failedEditor;
	}

	// Implementation --------------------------------------------------------------------------------------------------
	private void fireChanged(@NotNull Editor editor)
	{
		for (EditorChangeListener listener : List.copyOf(listeners))
			listener.editorChanged(editor);
	}
}
