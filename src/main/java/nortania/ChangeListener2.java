/*
 * Callback interface with a single no-argument method, notifyChanged, for change notifications.
 */
package nortania;

public interface ChangeListener2 {
    void notifyChanged();
}
