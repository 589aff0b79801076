/*
 * Wraps a QProperty option for the low-level properties page. of() picks a subclass by the
 * option's type, and the final getters pass straight through to the wrapped option, so the page
 * always shows the option's live state.
 */
package nortania;

import org.jetbrains.annotations.NotNull;

import com.miratra.q.core.prop.QProperty;

/**
	A low-level option as the low-level properties page shows it.
*/
public abstract class Property
{
	// Fields ----------------------------------------------------------------------------------------------------------
	private final QProperty option;

	// Constructor -----------------------------------------------------------------------------------------------------
	Property(@NotNull QProperty option)
	{
		this.option = option;
	}

	/**
		Creates the page's view of {@code option}.
	*/
	static @NotNull Property of(@NotNull QProperty option)
	{
		// Boolean and int options are checked first; any other option is cast to the library's
		// StringProperty, so an option of another kind fails here with a ClassCastException.
		if (option instanceof com.miratra.q.core.prop.BooleanProperty b)
			return new BooleanProperty(b);
		if (option instanceof com.miratra.q.core.prop.IntProperty i)
			return new IntegerProperty(i);
		return new StringProperty((com.miratra.q.core.prop.StringProperty)option);
	}

	// Behaviour -------------------------------------------------------------------------------------------------------
	public final @NotNull String getKey()
	{
		return option.getKey();
	}

	public final @NotNull String getDescription()
	{
		return option.getDescription();
	}

	/**
		The effective value, as text.
	*/
	public final @NotNull String getValue()
	{
		// Properties2.handleChange compares this text with the text it stored when the page was
		// shown, to tell which options changed.
		return option.getValueText();
	}

	public final boolean isModified()
	{
		return option.isModified();
	}

	public final boolean isReadOnly()
	{
		return option.isReadOnly();
	}

	public final boolean isRestartRequired()
	{
		// Properties2.handleChange uses this to choose between setting the restart flag and the
		// refresh flag for a changed option.
		return option.isNeedsRestart();
	}

	public final boolean isExperimental()
	{
		return option.isExperimental();
	}

	public final boolean isDeprecated()
	{
		return option.isDeprecated();
	}

	public final @NotNull QProperty getOption()
	{
		return option;
	}

	@Override
	public String toString()
	{
		return option.toString();
	}
}
