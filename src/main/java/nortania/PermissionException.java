package nortania;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * An exception that carries an {@link AccessVerdict}, an optional lower-case detail and a fatal flag.
 */
public class PermissionException extends AppException {

  @NotNull
  private final AccessVerdict verdict;
  @Nullable
  private final String detail;
  private final boolean fatal;

  /**
   * Creates a non-fatal exception.
   */
  public PermissionException(@NotNull String message, @NotNull AccessVerdict verdict, @Nullable String detail) {
    this(message, verdict, detail, false);
  }

  /**
   * Creates an exception with the given fatal flag. The detail, if given, must be lower case.
   */
  public PermissionException(@NotNull String message, @NotNull AccessVerdict verdict, @Nullable String detail, boolean fatal) {
    super(message);
    Check.check(detail == null || detail.toLowerCase().equals(detail));
    this.verdict = verdict;
    this.detail = detail;
    this.fatal = fatal;
  }

  /**
   * Returns the verdict.
   */
  @NotNull
  public AccessVerdict getVerdict() {
    return verdict;
  }

  /**
   * Returns the lower-case detail, or {@code null}.
   */
  @Nullable
  public String getDetail() {
    return detail;
  }

  /** Returns {@code true} if this exception is a fatal error. */
  public boolean isFatal() {
    return fatal;
  }
}
