/*
 * Sets the table's tooltip to the title and adds a key listener. While the shared copy option is
 * on, that listener copies the selected rows, each formatted by the subclass's formatKeyValue(),
 * as lines joined by newlines.
 */
package nortania;

import java.util.stream.Collectors;

import org.eclipse.swt.SWT;
import org.jetbrains.annotations.NotNull;

/** Makes Ctrl+C in a property table copy the selected rows as "key: value" lines. */
public abstract class AbstractPropertyTable
{
	private static final CopySelectionWithCtrlCOption COPY_WITH_CTRL_C = new CopySelectionWithCtrlCOption();

	private final String title;
	private final TableView table;

	protected AbstractPropertyTable(@NotNull String title, @NotNull TableView table)
	{
		this.title = title;
		this.table = table;
	}

	public void build()
	{
		table.getTable().setToolTipText(title);
		table.getTable().addListener(SWT.KeyDown, e -> {
			// MOD1 is Ctrl, or Command on macOS. Both letter cases are accepted, and an empty
			// selection copies nothing.
			if (COPY_WITH_CTRL_C.getValue() && (e.stateMask & SWT.MOD1) != 0 && (e.keyCode == 'c' || e.keyCode == 'C') && !table.getSelection().isEmpty())
				UiThread.copyToClipboard(((java.util.List<?>) table.getSelection()).stream()
					.map(p -> formatKeyValue((Property) p)).collect(Collectors.joining("\n")));
		});
	}

	@NotNull
	protected abstract String formatKeyValue(@NotNull Property property);
}
