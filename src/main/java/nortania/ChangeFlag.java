package nortania;

/**
	{@link ValueChange} under the name the Preferences dialog uses.
*/
public class ChangeFlag extends ValueChange
{
}
