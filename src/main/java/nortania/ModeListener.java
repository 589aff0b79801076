package nortania;

/**	Told when the layout mode of a merge view changed.	*/
@FunctionalInterface
public interface ModeListener
{
	void onChange();
}
