package nortania;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A form field that edits a text, with an optional label in front. {@link #getText()} is the text without the
 * characters set by {@link #setTrimChars(String)} at its ends, {@code null} when nothing is left.
 */
public abstract class InputBase
	extends FieldBase
{
	// Fields ----------------------------------------------------------------------------------------------------------
	/**	The label, {@code null} when the field has none.	*/
	@Nullable protected final Label label;
	private String trimChars = "";
	private boolean listening;

	// Constructor -----------------------------------------------------------------------------------------------------
	protected InputBase(@Nullable String label, @NotNull Composite parent)
	{
		this.label = (label!=null) ? LabelFactory.createLabel(label, this, parent, true) : null;
	}

	// Abstract --------------------------------------------------------------------------------------------------------
	/**
	 * Sets the text; {@code null} clears it.
	 */
	public abstract void setText(@Nullable String value);

	/**
	 * The text as the control holds it.
	 */
	protected abstract String getTextValue();

	/**
	 * Makes the control call {@link #fireChange()} on every modification; called once when the control is attached.
	 */
	protected abstract void addModifyListener();

	/**
	 * Whether the user may change the text.
	 */
	public abstract boolean isModifiable();

	/**
	 * The control that holds the text.
	 */
	@NotNull
	public abstract Control getControl();

	// Accessing -------------------------------------------------------------------------------------------------------
	@Override
	@Nullable
	public Control getLabelControl()
	{
		return label;
	}

	/**
	 * Sets the characters that {@link #getText()} strips from both ends.
	 */
	public final void setTrimChars(@NotNull String trimChars)
	{
		this.trimChars = trimChars;
	}

	/**
	 * The text without the trim characters at its ends; {@code null} when nothing is left.
	 */
	@Nullable
	public String getText()
	{
		final String raw = getRawValue();
		int start = 0;
		int end = raw.length();
		while (start<end && trimChars.indexOf(raw.charAt(start))>=0)
			start++;
		while (end>start && trimChars.indexOf(raw.charAt(end-1))>=0)
			end--;
		return (start<end) ? raw.substring(start, end) : null;
	}

	/**
	 * The same as {@link #getText()}: the trimmed text, {@code null} when empty.
	 */
	@Nullable
	public String getNonEmptyText()
	{
		return getText();
	}

	@Nullable
	public String getValue()
	{
		return getText();
	}

	/**
	 * The text exactly as entered.
	 */
	@NotNull
	public String getRawValue()
	{
		final String value = getTextValue();
		return (value!=null) ? value : "";
	}

	// Implementation --------------------------------------------------------------------------------------------------
	@Override
	protected void onAttached(@NotNull Control control)
	{
		if (listening)
			return;
		listening = true;
		addModifyListener();
	}

	@Override
	protected void updateEnabled()
	{
		if (label!=null)
			label.setEnabled(getActive());
		getControl().setEnabled(getActive());
	}
}
