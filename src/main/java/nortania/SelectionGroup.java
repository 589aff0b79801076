package nortania;

import java.util.Collections;
import java.util.Set;
import java.util.WeakHashMap;

import org.eclipse.swt.widgets.Button;
import org.jetbrains.annotations.NotNull;

/**
	Enables and disables the buttons of a group one by one and remembers which ones are disabled; a disabled button
	that is selected stays selected (it shows the current value) but cannot be chosen.
*/
public final class SelectionGroup
{
	// Fields ----------------------------------------------------------------------------------------------------------
	private final Set<Button> disabled = Collections.newSetFromMap(new WeakHashMap<>());

	// Behaviour -------------------------------------------------------------------------------------------------------
	public void setButtonEnabled(@NotNull Button button, boolean enabled)
	{
		if (enabled)
			disabled.remove(button);
		else
			disabled.add(button);
		if (!button.isDisposed() && button.getEnabled() != enabled)
			button.setEnabled(enabled);
	}
}
