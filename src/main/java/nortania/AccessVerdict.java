/*
 * Enumerates two verdict constants, denied and other, with no further behavior.
 */
package nortania;

public enum AccessVerdict {

  denied,

  other
}
