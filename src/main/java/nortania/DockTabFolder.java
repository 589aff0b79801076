package nortania;

import org.eclipse.swt.custom.CTabFolder;
import org.eclipse.swt.widgets.Composite;
import org.jetbrains.annotations.NotNull;

/** The tab folder of docked views; the skinner sets its selection colours. */
public class DockTabFolder extends CTabFolder
{
	public DockTabFolder(@NotNull Composite parent, int style)
	{
		super(parent, style);
	}
}
