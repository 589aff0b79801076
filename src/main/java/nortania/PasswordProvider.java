/*
 * Supplies the proxy pass phrase held by Preferences, ignoring the node and browse mode it is
 * given; both methods hand out the same object.
 */
package nortania;

import java.util.function.Consumer;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

class PasswordProvider implements PasswordSource {
  /**
   * The field is read on each call rather than copied, since this provider is created inside the
   * Preferences constructor.
   */
  final Preferences preferences;

  PasswordProvider(Preferences preferences) {
    this.preferences = preferences;
  }

  @Override
  public @NotNull PhraseStore getPassword(@NotNull ProxyConfig node, @Nullable BrowseMode browseMode) {
    return preferences.proxyPassword;
  }

  @Override
  public void accept(@NotNull ProxyConfig proxyConfig, @Nullable BrowseMode browseMode, @NotNull Consumer<? super PassPhrase> consumer) {
    consumer.accept(preferences.proxyPassword);
  }
}
