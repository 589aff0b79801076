/*
 * A single-method test that callers ask whether some state currently holds.
 */
package nortania;

public interface Condition {
  boolean isSatisfied();
}
