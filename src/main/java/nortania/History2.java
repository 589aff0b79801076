package nortania;

import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.jetbrains.annotations.NotNull;

/**	A history menu button of a dialog.	*/
public interface History2
{
	@NotNull
	Button createButton(@NotNull Composite parent);

	void setEnabled(boolean enabled);
}
