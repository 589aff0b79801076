/*
 * Chooses a side of the view: left, right, or both sides together.
 */
package nortania;

public enum SideChoice {
  left,
  right,
  both
}
