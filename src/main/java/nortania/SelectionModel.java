/*
 * Holds a list of items and the current selection, lets callers select an item and query selection
 * state, and accepts ModelListener and Runnable change listeners.
 */
package nortania;

import java.util.List;

public interface SelectionModel {
    void addModelListener(ModelListener listener);

    void removeModelListener(ModelListener listener);

    boolean isSelected(Object item);

    List getSelection();

    void addChangeListener(Runnable listener);

    List getItems();

    Object getFirstSelection();

    void select(Object item);
}
