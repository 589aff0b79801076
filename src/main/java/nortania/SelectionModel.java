package nortania;

public interface SelectionModel {
    void addModelListener(ModelListener listener);

    void removeModelListener(ModelListener listener);

    boolean isSelected(Object item);

    Object getSelection();
}
