package nortania;

/**
	Told when the selection of a virtual list changed.
*/
@FunctionalInterface
public interface ChangeListener
{
	void notifyChanged();
}
