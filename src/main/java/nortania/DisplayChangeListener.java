/*
 * One-method hook that MergePanel and WriteCallback call once a pane's file or saved state has
 * changed.
 */
package nortania;

interface DisplayChangeListener {
    void displayChanged();
}
