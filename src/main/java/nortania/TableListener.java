package nortania;

/**	A table that redraws when file icons change (see {@link ListenerList}).	*/
@FunctionalInterface
public interface TableListener
{
	void redraw();
}
