package com.miratra.q.core.prop;

import org.jetbrains.annotations.NotNull;

/**
	An int low-level option, described by {@link QPropDescI}: values are clamped to its min..max, and a value that is
	no number gives the default.
*/
public abstract class IntProperty extends QProperty
{
	// Fields ----------------------------------------------------------------------------------------------------------
	private final int defaultValue;
	private final int min;
	private final int max;

	// Constructor -----------------------------------------------------------------------------------------------------
	protected IntProperty()
	{
		super(QPropDescI.class);
		defaultValue = (Integer)member("def");
		min = (Integer)member("min");
		max = (Integer)member("max");
	}

	// Behaviour -------------------------------------------------------------------------------------------------------
	public final int getDefaultValue()
	{
		return defaultValue;
	}

	@Override
	public final @NotNull String getDefaultText()
	{
		return String.valueOf(defaultValue);
	}

	public final int getValue()
	{
		final String text = getText();
		if (text == null)
			return defaultValue;
		try
		{
			return Math.max(min, Math.min(max, Integer.parseInt(text.trim())));
		}
		catch (NumberFormatException e)
		{
			return defaultValue;
		}
	}

	public final int get()
	{
		return getValue();
	}

	public final void setValue(int value)
	{
		setText(String.valueOf(Math.max(min, Math.min(max, value))));
	}
}
