package nortania;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
	Keeps a password (such as the proxy password).
*/
public interface PhraseStore
{
	boolean hasPhrase();

	@NotNull
	String getPhrase();

	/**	Whether the password is stored encrypted and not unlocked yet.	*/
	boolean isLocked();

	/**	Stores {@code phrase} ({@code null} forgets it) and then runs {@code onChange}.	*/
	void setPhrase(@Nullable String phrase, @NotNull Runnable onChange);
}
