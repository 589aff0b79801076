package nortania;

import org.jetbrains.annotations.NotNull;

/**	What the path bar ({@link PathTextView}) drives: navigation to a clicked part.	*/
public interface PathNavigator
{
	void navigate(@NotNull Location location, boolean focus);

	/**	Forgets transient state (e.g. the type-ahead search) before navigating.	*/
	void clearState();
}
