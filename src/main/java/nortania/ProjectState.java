package nortania;

/**	The state the views of a window share while it is open.	*/
public final class ProjectState implements LayoutStore
{
}
