package nortania;

/**	The view options of a merge view: the defaults.	*/
public final class DefaultViewOptions implements ViewOptions
{
}
