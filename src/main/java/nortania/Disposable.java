package nortania;

/**
	Something with a lifetime that ends, such as a window or a view. Work posted to the UI thread with a disposable as
	guard is dropped once the guard is disposed.
*/
public interface Disposable
{
	/**	Returns whether this has been disposed (closed, destroyed) and must no longer be used.	*/
	boolean isDisposed();
}
