/*
 * Callbacks for model changes, disposal, per-item changes and resets. Every method defaults to
 * doing nothing, so implementers override only the ones they need.
 */
package nortania;

public interface ModelListener {
    default void onModelChanged() {}

    default void onModelDisposed() {}

    default void onItemChanged(FileDiffNode item, boolean stateChanged, boolean removed) {}

    default void onReset() {}
}
