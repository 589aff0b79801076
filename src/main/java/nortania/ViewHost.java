package nortania;

import org.eclipse.swt.widgets.Composite;
import org.jetbrains.annotations.NotNull;

/**	Where a view places its control and shows its title.	*/
public interface ViewHost
{
	@NotNull
	Composite getParent();

	void setTitle(@NotNull String title);
}
