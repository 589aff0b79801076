package nortania;

import java.util.Collections;
import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
	The groups captured by a successful wildcard match, by group number.
*/
public final class MatchResult
{
	// Constants -------------------------------------------------------------------------------------------------------
	/**	A match without groups.	*/
	public static final MatchResult EMPTY = new MatchResult(Collections.emptyMap());

	// Fields ----------------------------------------------------------------------------------------------------------
	private final Map<Integer, String> groups;

	// Constructor -----------------------------------------------------------------------------------------------------
	public MatchResult(@NotNull Map<Integer, String> groups)
	{
		this.groups = Collections.unmodifiableMap(groups);
	}

	// Behaviour -------------------------------------------------------------------------------------------------------
	/**	The text the group matched, or null if there is no such group.	*/
	public @Nullable String getGroup(int number)
	{
		return groups.get(number);
	}

	public @NotNull Map<Integer, String> getGroups()
	{
		return groups;
	}

	public boolean isEmpty()
	{
		return groups.isEmpty();
	}

	@Override
	public String toString()
	{
		return "MatchResult" + groups;
	}
}
