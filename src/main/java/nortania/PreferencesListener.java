/*
 * Single no-argument callback that listeners implement to hear of preference changes.
 */
package nortania;

public interface PreferencesListener {
  void preferencesChanged();
}
