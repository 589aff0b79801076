package nortania;

/**
	The action ids that have a value in a {@link SettingsStore}, in their order.
*/
public interface ValueList extends Iterable<ActionId>
{
	int size();
}
