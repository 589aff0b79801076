package nortania;

import java.io.IOException;
import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
	The text a name maps to, possibly with group references {@code $1, $2, ...}: matching a text against the template
	captures the groups, resolving substitutes captured groups into the template.
*/
public final class NameMapping
{
	// Fields ----------------------------------------------------------------------------------------------------------
	private final String value;
	private final boolean ignoreCase;
	private final boolean optional;

	/**	The template as a wildcard pattern, parsed on first use.	*/
	@Nullable
	private WildcardPattern pattern;

	// Constructor -----------------------------------------------------------------------------------------------------
	public NameMapping(@NotNull String value, boolean ignoreCase, boolean optional)
	{
		this.value = value;
		this.ignoreCase = ignoreCase;
		this.optional = optional;
	}

	// Behaviour -------------------------------------------------------------------------------------------------------
	@NotNull
	public String getValue()
	{
		return value;
	}

	/**	The numbers of the groups the template refers to.	*/
	@NotNull
	public Set getGroups()
	{
		final WildcardPattern p = getPattern();
		return p != null ? p.getGroups() : Set.of();
	}

	/**	The mapped key of a template without groups.	*/
	@NotNull
	public MappingKey getKey()
	{
		return new MappingKey(value, ignoreCase, optional);
	}

	/**	Matches {@code text} against the template; the captured groups, or {@code null} if it does not match.	*/
	@Nullable
	public MatchResult match(@NotNull String text)
	{
		final WildcardPattern p = getPattern();
		return p != null ? p.matchInput(text) : null;
	}

	/**	The template with its group references replaced by the groups of {@code match}.	*/
	@Nullable
	public MappingKey resolve(@NotNull MatchResult match)
	{
		final StringBuilder buf = new StringBuilder();
		for (int i = 0; i < value.length(); i++)
		{
			final char c = value.charAt(i);
			if (c == '\\' && i + 1 < value.length())
				buf.append(value.charAt(++i));
			else if (c == '$' && i + 1 < value.length() && Character.isDigit(value.charAt(i + 1)))
			{
				int end = i + 1;
				while (end < value.length() && Character.isDigit(value.charAt(end)))
					end++;
				final String group = match.getGroup(Integer.parseInt(value.substring(i + 1, end)));
				if (group == null)
					return null;
				buf.append(group);
				i = end - 1;
			}
			else
				buf.append(c);
		}
		return new MappingKey(buf.toString(), ignoreCase, optional);
	}

	@Nullable
	private WildcardPattern getPattern()
	{
		if (pattern == null)
		{
			try
			{
				pattern = WildcardPattern.parse(value);
			}
			catch (IOException | UnsupportedOperationException e)
			{
				return null;
			}
		}
		return pattern;
	}

	@Override
	public String toString()
	{
		return value;
	}
}
