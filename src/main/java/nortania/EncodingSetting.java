package nortania;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.widgets.Composite;
import org.jetbrains.annotations.NotNull;

/**	The charset chosen for one file of a dialog, edited in the combo it creates.	*/
public final class EncodingSetting
{
	private final List<EditorChangeListener> listeners = new ArrayList<>();
	private EncodingCombo combo;

	@NotNull
	public EncodingCombo createCombo(@NotNull String title, @NotNull Composite parent)
	{
		combo = new EncodingCombo(title, parent);
		combo.addListener(editor -> listeners.forEach(listener -> listener.editorChanged(editor)));
		return combo;
	}

	public void addListener(@NotNull EditorChangeListener listener)
	{
		listeners.add(listener);
	}

	/**	The chosen charset; the default while no combo exists or it is disabled.	*/
	@NotNull
	public FileEncoding getState()
	{
		return combo != null && combo.isEnabled() ? combo.getEncoding() : FileEncoding.defaultEncoding();
	}
}
