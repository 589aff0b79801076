package nortania;

import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**	Hooks of a property page: a value changed, the default text of a key, and the context menu of a property.	*/
public interface PageCallback
{
	void onPropertyChanged(@NotNull String key, @Nullable Object newValue);

	String getDefaultText(@NotNull String key);

	void onCreate(@NotNull String key, @Nullable Object value, @NotNull MenuBuilder menu, @NotNull Control parent);
}
