package com.miratra.q.core.prop;

import org.jetbrains.annotations.NotNull;

/**
	A boolean low-level option, described by {@link QPropDescB}.
*/
public abstract class BooleanProperty extends QProperty
{
	// Fields ----------------------------------------------------------------------------------------------------------
	private final boolean defaultValue;

	// Constructor -----------------------------------------------------------------------------------------------------
	protected BooleanProperty()
	{
		super(QPropDescB.class);
		defaultValue = (Boolean)member("def");
	}

	// Behaviour -------------------------------------------------------------------------------------------------------
	public final boolean getDefaultValue()
	{
		return defaultValue;
	}

	@Override
	public final @NotNull String getDefaultText()
	{
		return String.valueOf(defaultValue);
	}

	/**
		Returns the value, or {@code defaultValue} (instead of the described default) while the option is unset or
		not a boolean.
	*/
	public final boolean getValue(boolean defaultValue)
	{
		final String text = getText();
		if (text == null)
			return defaultValue;
		final String trimmed = text.trim();
		if (trimmed.equalsIgnoreCase("true"))
			return true;
		if (trimmed.equalsIgnoreCase("false"))
			return false;
		return defaultValue;
	}

	public final boolean get(boolean defaultValue)
	{
		return getValue(defaultValue);
	}

	public final boolean getValue()
	{
		return getValue(defaultValue);
	}

	public final boolean get()
	{
		return getValue();
	}

	public final boolean b()
	{
		return getValue();
	}

	public final void setValue(boolean value)
	{
		setText(String.valueOf(value));
	}
}
