/*
 * Three positions relative to a point: before, at, or after it.
 */
package nortania;

public enum Placement2 {
  before,
  at,
  after
}
