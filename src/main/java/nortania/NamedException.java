package nortania;

import org.jetbrains.annotations.NotNull;

/**
 * An exception with a key and a message.
 */
public class NamedException extends AppException {

  @NotNull
  private final String key;

  public NamedException(@NotNull String key, @NotNull String message) {
    super(message);
    this.key = key;
  }

  @NotNull
  public String getKey() {
    return key;
  }

}
