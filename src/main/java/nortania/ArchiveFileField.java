package nortania;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.jetbrains.annotations.NotNull;

/**	The archive file input of {@link PackPage}; up/down arrows step through the suggested paths.	*/
final class ArchiveFileField extends TextField
{
	private final List<String> items = new ArrayList<>();

	ArchiveFileField(@NotNull String label, @NotNull Composite parent)
	{
		super(label, false, parent);
		getTextControl().addListener(SWT.KeyDown, event ->
		{
			int step = event.keyCode == SWT.ARROW_DOWN ? 1 : event.keyCode == SWT.ARROW_UP ? -1 : 0;
			if (step != 0 && !items.isEmpty())
				setText(items.get(Math.floorMod(items.indexOf(getText()) + step, items.size())));
		});
	}

	/**	@param	chars	the width in average characters.	*/
	void setWidthHint(int chars)
	{
		setMaxLength(chars);
	}

	void setItems(@NotNull List<String> suggestions, @NotNull String selected)
	{
		items.clear();
		items.addAll(suggestions);
		setText(selected);
	}

	void setValue(String value)
	{
		setText(value);
	}
}
