package nortania;

public interface ModelListener {
    void onModelChanged();

    void onModelDisposed();
}
