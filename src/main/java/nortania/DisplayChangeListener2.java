package nortania;

public interface DisplayChangeListener2 {

    /**
     * Called when the display state has changed.
     */
    void displayChanged();

}
