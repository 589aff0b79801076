package nortania;

import org.eclipse.swt.widgets.Shell;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
	Attaches a dialog's title to its shell: as shell data (so the window can be identified, e.g. in tests and bug
	reports) and, on macOS where dialogs show no title bar text, as the text read out by accessibility tools.
*/
public final class TitleDecorator
{
	// Constants -------------------------------------------------------------------------------------------------------
	/**	The shell data key the title is stored under.	*/
	public static final String KEY = "nortania.dialogTitle";

	// Constructor -----------------------------------------------------------------------------------------------------
	private TitleDecorator()
	{
	}

	// Behaviour -------------------------------------------------------------------------------------------------------
	public static void apply(@Nullable String title, @NotNull BaseDialog dialog, @NotNull Shell shell)
	{
		boolean first = shell.getData(KEY)==null;
		shell.setData(KEY, title);
		if (Platform.isMac() && first)
			shell.getAccessible().addAccessibleListener(new org.eclipse.swt.accessibility.AccessibleAdapter()
			{
				@Override
				public void getName(org.eclipse.swt.accessibility.AccessibleEvent e)
				{
					if (e.childID==org.eclipse.swt.accessibility.ACC.CHILDID_SELF)
						e.result = (String) shell.getData(KEY);
				}
			});
	}
}
