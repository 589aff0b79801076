package nortania;

import org.jetbrains.annotations.NotNull;

/**
 * An exception that carries a source string besides its text.
 */
public class KeyedException extends AppException {

  @NotNull
  private final String source;

  public KeyedException(@NotNull String text, @NotNull String source) {
    super(text);
    this.source = source;
  }

  @NotNull
  public String getSource() {
    return source;
  }

}
