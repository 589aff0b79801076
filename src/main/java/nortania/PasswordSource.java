package nortania;

import java.util.function.Consumer;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
	Gives the proxy settings access to the stored proxy password.
*/
public interface PasswordSource
{
	@NotNull
	PhraseStore getPassword(@NotNull ProxyConfig node, @Nullable BrowseMode browseMode);

	/**	Passes the password store to {@code consumer}, once it is available.	*/
	void accept(@NotNull ProxyConfig proxyConfig, @Nullable BrowseMode browseMode, @NotNull Consumer<? super PassPhrase> consumer);
}
