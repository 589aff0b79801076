/*
 * Two kinds of line content: plain text lines and meta lines.
 */
package nortania;

public enum ContentType {
  text,
  meta
}
