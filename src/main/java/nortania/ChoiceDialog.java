package nortania;

import java.util.List;

import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**	A message dialog with a row of answer buttons; closes with the index of the pressed button (Escape: -1).	*/
public final class ChoiceDialog extends BaseMessageDialog
{
	@NotNull
	private final List<String> options;
	private final int defaultIndex;

	ChoiceDialog(int icon, @Nullable String id, @Nullable String title, @Nullable String message, @Nullable String details,
		@NotNull List<String> options, int defaultIndex, @NotNull DialogOwner owner)
	{
		super(icon, id, title, message, details, owner);
		this.options = options;
		this.defaultIndex = defaultIndex;
	}

	/**	Shows the dialog over the control's window.	*/
	public void setParentControl(@Nullable Control control)
	{
		if (control != null && !control.isDisposed())
			setAnchor(control);
	}

	@Override
	@Nullable
	protected Button createButtons(@NotNull ButtonArea area, @NotNull ButtonCallback callback)
	{
		Button result = null;
		for (int i = 0; i < options.size(); i++)
		{
			Button button = addButton(options.get(i), i, i == defaultIndex ? ButtonKind.AFFIRMATION : ButtonKind.OTHER,
				area, callback);
			if (i == defaultIndex)
				result = button;
		}
		return result;
	}
}
