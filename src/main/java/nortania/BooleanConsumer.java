package nortania;

/**
	An optimized consumer for boolean values.
*/
public interface BooleanConsumer
{
	// Behaviour -------------------------------------------------------------------------------------------------------
	void accept(boolean value);
}
