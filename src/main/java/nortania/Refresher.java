package nortania;

/**
	Told when the items of a virtual list changed.
*/
@FunctionalInterface
public interface Refresher
{
	void refresh();
}
