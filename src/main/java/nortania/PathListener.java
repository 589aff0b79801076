/*
 * Listener tied to a path; FileOperations.notifyChanged calls onChanged when the paths match.
 */
package nortania;

public interface PathListener extends PathHolder {
    void onChanged();
}
