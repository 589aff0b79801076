package nortania;

import org.eclipse.swt.graphics.Font;
import org.jetbrains.annotations.Nullable;

/**	The text settings a compare pane takes over: font (null: default) and tab width.	*/
public interface SettingsProxy
{
	@Nullable
	Font getFont();

	int getTabSize();
}
