package nortania;

/**
	Told when the range of visible rows of a virtual list changed.
*/
@FunctionalInterface
public interface RangeListener
{
	void onRangeChanged(int firstIndex, int lastIndex);
}
