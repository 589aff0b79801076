package nortania;

import java.util.TreeMap;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
	A status-bar label that several sources write to from any thread: it shows the text of the highest priority, else its default.
*/
public final class StatusLabel
{
	private final Label label;
	@Nullable
	private final String defaultText;
	private final TreeMap<Comparable, String> texts = new TreeMap<>();
	private final TreeMap<Comparable, Boolean> emphasized = new TreeMap<>();

	StatusLabel(@Nullable String defaultText, @NotNull Composite parent)
	{
		this.defaultText = defaultText;
		label = ControlFactory.createLabel(parent);
		label.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
		update();
	}

	/**	Sets the text of the source with {@code priority}, shown bold if {@code emphasize}; {@code null} removes it.	*/
	public void setText(@NotNull Comparable priority, @Nullable String text, boolean emphasize)
	{
		if (!UiThread.isUiThread())
		{
			UiThread.execute(() -> setText(priority, text, emphasize), label);
			return;
		}
		if (text == null)
		{
			texts.remove(priority);
			emphasized.remove(priority);
		}
		else
		{
			texts.put(priority, text);
			emphasized.put(priority, emphasize);
		}
		update();
	}

	private void update()
	{
		if (label.isDisposed())
			return;
		final boolean bold = !texts.isEmpty() && emphasized.lastEntry().getValue();
		label.setText(PathMatcher.toLabelText(!texts.isEmpty() ? texts.lastEntry().getValue() : defaultText));	// an '&' of a path in the text is no mnemonic
		label.setFont(bold ? UiThread.getFonts().getBoldFont() : null);
		label.getParent().getParent().layout(new Control[] {label});
	}
}
