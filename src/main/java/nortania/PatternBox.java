package nortania;

import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**	A labelled text field with a drop-down of recent patterns.	*/
public final class PatternBox extends Editor
{
	@NotNull
	private final Label label;
	@NotNull
	private final Combo combo;

	public PatternBox(@NotNull String labelText, @NotNull Composite parent)
	{
		label = new Label(parent, SWT.NONE);
		label.setText(labelText + ":");
		combo = new Combo(parent, SWT.DROP_DOWN);
		attachEditor(this, combo);
		combo.addListener(SWT.Modify, event -> fireChange());
	}

	@Override
	@NotNull
	public Control getMainControl()
	{
		return combo;
	}

	@Override
	@NotNull
	public Control getLabelControl()
	{
		return label;
	}

	@NotNull
	public Control getControl()
	{
		return combo;
	}

	@Override
	protected void updateEnabled()
	{
		combo.setEnabled(getActive());
	}

	/**	The text, or null if empty.	*/
	@Nullable
	public String getText()
	{
		String text = combo.getText().trim();
		return text.isEmpty() ? null : text;
	}

	public void setText(@NotNull String text)
	{
		combo.setText(text);
	}

	/**	Sets the drop-down entries; with a text also the field's text.	*/
	public void setHistory(@NotNull List<?> patterns, @Nullable String text)
	{
		String current = combo.getText();
		combo.setItems(patterns.stream().map(String::valueOf).toArray(String[]::new));
		combo.setText(text != null ? text : patterns.isEmpty() ? current : String.valueOf(patterns.get(0)));	// null: the latest pattern
		combo.setSelection(new org.eclipse.swt.graphics.Point(combo.getText().length(), combo.getText().length()));	// typing goes on at the end
	}

	public void addChangeListener(@NotNull EditorChangeListener listener)
	{
		addListener(listener);
	}

	/**	Tells the listeners the current text.	*/
	public void fireInitial()
	{
		fireChange();
	}

	public void layoutInto(@NotNull ButtonCallback callback)
	{
		callback.visit(label);
	}
}
