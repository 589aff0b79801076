/*
 * Holds an optional pass phrase under the key phrase of its storage node. It is read once at
 * construction and written through on each change, and it never reports itself locked.
 */
package nortania;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class PassPhrase implements PhraseStore {
  private final OptionsBackend storage;
  private @Nullable String phrase;

  public PassPhrase(OptionsBackend storage) {
    this.storage = storage;
    this.phrase = storage.get("phrase", null);
  }

  @Override
  public boolean hasPhrase() {
    return phrase != null;
  }

  @Override
  public @NotNull String getPhrase() {
    return StringUtil.nullToEmpty(phrase);
  }

  @Override
  public boolean isLocked() {
    return false;
  }

  @Override
  public void setPhrase(@Nullable String phrase, @NotNull Runnable onChange) {
    this.phrase = phrase;
    PathSettings.setValue("phrase", phrase, storage);
    // The callback runs only after both the field and the storage node hold the new value.
    onChange.run();
  }
}
